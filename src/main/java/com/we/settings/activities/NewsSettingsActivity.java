/*
 * Settings screen with two switches, one turning news on or off and one for loading pictures;
 * tapping a row also flips its switch. NewsSettingsActivity_.injectViews supplies the views, and
 * afterViews styles the toolbar, attaches this class as the switches' listener and sets their
 * starting state. While news is off, the picture row and its switch are disabled.
 */
package com.we.settings.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import unnamed.Preferences;

public class NewsSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    Toolbar toolbar;
    SwitchCompat enableSwitch;
    SwitchCompat loadPictureSwitch;
    View loadPictureLayout;

    final void onRowClick(View ll) {
        int id = ll.getId();
        // Flipping a switch in code still fires onCheckedChanged, so a row tap takes the same path
        // as a tap on the switch itself.
        if (id == R.id.load_picture_ll) {
            boolean isChecked = loadPictureSwitch.isChecked();
            loadPictureSwitch.setChecked(!isChecked);
        } else if (id == R.id.enable_ll) {
            boolean isChecked = enableSwitch.isChecked();
            enableSwitch.setChecked(!isChecked);
        }
    }

    @Override
    protected final void afterViews() {
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        // MULTIPLY with opaque dark grey darkens the back arrow toward 0xff444444 before it
        // becomes the up indicator.
        upArrow.setColorFilter(0xff444444, PorterDuff.Mode.MULTIPLY);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        // The listeners are attached before the starting values are set, so any setChecked below
        // that changes a switch also runs onCheckedChanged.
        loadPictureSwitch.setOnCheckedChangeListener(this);
        enableSwitch.setOnCheckedChangeListener(this);
        Preferences.News pref = null;
        enableSwitch.setChecked(pref.isNewsEnabled());
        loadPictureSwitch.setChecked(pref.isNewsEnabledCompat());
        if (!pref.isNewsEnabled()) {
            loadPictureLayout.setEnabled(false);
            loadPictureSwitch.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.load_picture_sc) {
            Preferences.News pref = null;
            pref.setNewsEnabled(isChecked);
        } else if (id == R.id.enable_sc) {
            // Turning news off greys out the picture row and its switch, and turning it on enables
            // them again.
            Preferences.getInstance().putBoolean("android:cyber/news.enable", isChecked);
            if (isChecked) {
                loadPictureLayout.setEnabled(true);
                loadPictureSwitch.setEnabled(true);
            } else {
                loadPictureLayout.setEnabled(false);
                loadPictureSwitch.setEnabled(false);
            }
        }
    }
}
