/*
 * Lets the user pick one of six screen effects from a grid and keeps the choice as an int in a
 * private preferences file named after this class. afterViews builds the six EffectItems, marks
 * the one that matches loadSavedEffect and gives them to effectAdapter. A tap on the grid writes
 * the chosen effect's value back and moves the tint to that item. effectAdapter and previewAdapter
 * must be assigned before afterViews runs, and EffectSettingActivity_ does this in onCreate.
 */
package com.we.settings.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.util.ArrayList;

import unnamed.ScreenEffect;
import unnamed.App;
import unnamed.EffectBaseAdapter;
import unnamed.EffectPagerAdapter;
import unnamed.EffectItem;

public class EffectSettingActivity extends BaseActivity {
    /**
     * Bound by EffectSettingActivity_.injectViews; the adapters below are set by the same subclass
     * before super.onCreate.
     */
    GridView effectGrid;
    ViewPager previewPager;

    EffectBaseAdapter effectAdapter;
    EffectPagerAdapter previewAdapter;

    /**
     * Reads from a private preferences file named after this class's fully qualified name, key
     * "effect.update". With nothing stored it returns ScreenEffect.getEffectByValue(1).
     */
    public static ScreenEffect loadSavedEffect() {
        String name = EffectSettingActivity.class.getName();
        App.getInstance();
        SharedPreferences sp = App.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return ScreenEffect.getEffectByValue(sp.getInt("effect.update", 1));
    }

    @Override
    protected final void afterViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayList<EffectItem> items = new ArrayList<>();
        // An item's third argument is true only for the saved effect, compared by identity; if the
        // saved effect is none of these six, no item starts marked.
        ScreenEffect currentEffect = loadSavedEffect();
            items.add(new EffectItem(
                    R.drawable.thum_classic, ScreenEffect.Standard,
                    currentEffect == ScreenEffect.Standard,
                    R.string.screen_effect_standard));
            items.add(new EffectItem(
                    R.drawable.thum_cube, ScreenEffect.Cube,
                    currentEffect == ScreenEffect.Cube,
                    R.string.screen_effect_cube));
            items.add(new EffectItem(
                    R.drawable.thum_fade, ScreenEffect.Fade,
                    currentEffect == ScreenEffect.Fade,
                    R.string.screen_effect_fade));
            items.add(new EffectItem(
                    R.drawable.thum_page, ScreenEffect.Page,
                    currentEffect == ScreenEffect.Page,
                    R.string.screen_effect_page));
            items.add(new EffectItem(
                    R.drawable.thum_rotation, ScreenEffect.Rotation,
                    currentEffect == ScreenEffect.Rotation,
                    R.string.screen_effect_rotate));
            items.add(new EffectItem(
                    R.drawable.thum_windmill, ScreenEffect.Windmill,
                    currentEffect == ScreenEffect.Windmill,
                    R.string.screen_effect_windmill));
        // The list goes straight into the adapter's field before setAdapter, in the order
        // Standard, Cube, Fade, Page, Rotation, Windmill.
        effectAdapter.items = items;
        effectGrid.setAdapter(effectAdapter);
        // Choosing an effect stores it where loadSavedEffect (and so the workspace) reads it.
        effectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EffectItem chosen = (EffectItem) effectAdapter.getItem(position);
                // This uses the same file name and key as loadSavedEffect, so the next read
                // returns this choice, and apply writes in the background. For example, choosing
                // Cube stores ScreenEffect.Cube.value under "effect.update".
                getSharedPreferences(EffectSettingActivity.class.getName(), Context.MODE_PRIVATE).edit()
                        .putInt("effect.update", chosen.effect.value).apply();
                // Only the chosen item ends up tinted, and notifyDataSetChanged then redraws the
                // grid to show it.
                for (EffectItem item : effectAdapter.items) {
                    item.tinted = item == chosen;
                }
                effectAdapter.notifyDataSetChanged();
            }
        });

        previewPager.setAdapter(previewAdapter);
    }
}
