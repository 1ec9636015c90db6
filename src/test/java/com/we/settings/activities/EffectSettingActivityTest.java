/*
 * Checks the screen-effect settings and the page transforms the chosen effect puts on a Workspace.
 * Choosing an item in the grid stores the effect and marks only that item's icon with a color
 * filter. A two-page workspace scrolled by hand then shows three behaviours: Cube turns the pages
 * about their shared edge, Fade trades alpha between them, and Standard leaves every page
 * untouched. A new choice takes effect on a workspace built before it, and the settings screen
 * then shows the chosen effect's name.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.launcher.Workspace;
import com.we.settings.views.EffectItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ScreenEffect;

@RunWith(RobolectricTestRunner.class)
public class EffectSettingActivityTest {

    @Test
    public void choosingCubeIsStoredAndTheWorkspacePagesTurnLikeACube() {
        EffectSettingActivity_ activity = Robolectric.buildActivity(EffectSettingActivity_.class).setup().get();
        GridView grid = activity.findViewById(R.id.effect_gv);
        // Six effects in the grid and two preview pages in the pager.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.preview_vp)).getAdapter().getCount());
        // Position 1 is Cube; before any choice, its icon has no color filter.
        EffectItemView cube = (EffectItemView) grid.getAdapter().getView(1, null, grid);
        assertEquals("Cube", cube.titleView.getText().toString());
        assertNull(cube.iconView.getColorFilter());

        grid.performItemClick(cube, 1, 0);
        assertEquals(ScreenEffect.Cube, EffectSettingActivity.loadSavedEffect());
        // Passing the old view back as convertView returns it rebound: the chosen item now has a
        // filter and position 0 has none.
        assertNotNull(((EffectItemView) grid.getAdapter().getView(1, cube, grid)).iconView.getColorFilter());
        assertNull(((EffectItemView) grid.getAdapter().getView(0, null, grid)).iconView.getColorFilter());

        // a workspace of two pages, dragged half way: the pages turn about their shared edge
        Workspace workspace = twoPages(activity);
        View first = workspace.getChildAt(0);
        View second = workspace.getChildAt(1);
        // 240 px is half of the 480 px page, so the outgoing page turns -45° and the incoming page
        // +45°, each half of 90°.
        workspace.scrollBy(240, 0);
        assertEquals(-45f, first.getRotationY(), 0.01f);
        assertEquals(45f, second.getRotationY(), 0.01f);
    }

    @Test
    public void fadeFadesThePagesAChangeOfEffectResetsThemAndTheSettingNamesIt() {
        EffectSettingActivity_ activity = Robolectric.buildActivity(EffectSettingActivity_.class).setup().get();
        GridView grid = activity.findViewById(R.id.effect_gv);
        Workspace workspace = twoPages(activity);
        View first = workspace.getChildAt(0);
        View second = workspace.getChildAt(1);
        // A null view is enough: the position alone picks the effect, here Cube.
        grid.performItemClick(null, 1, 0);
        workspace.scrollBy(240, 0);
        // Fade, a quarter of the way: the cube's turn is gone, the outgoing page fades as the next shows
        grid.performItemClick(null, 2, 0);
        // Back to 120 px, a quarter of 480. The outgoing page keeps 1 - 0.25 = 0.75 alpha, the
        // next page shows at 0.25, and the Cube rotation is reset to 0.
        workspace.scrollBy(-120, 0);
        assertEquals(0f, first.getRotationY(), 0.01f);
        assertEquals(0.75f, first.getAlpha(), 0.01f);
        assertEquals(0.25f, second.getAlpha(), 0.01f);
        // The settings screen names the chosen effect exactly once.
        assertEquals(1, found(Robolectric.buildActivity(SettingActivity_.class).setup().get(), "Fade"));
        // Standard: no page stays transformed
        grid.performItemClick(null, 0, 0);
        // Forward to 240 px again; with Standard, both pages are back at full alpha.
        workspace.scrollBy(120, 0);
        assertEquals(1f, first.getAlpha(), 0.01f);
        assertEquals(1f, second.getAlpha(), 0.01f);
    }

    /** A workspace of two pages, 480 px wide. */
    private static Workspace twoPages(android.app.Activity activity) {
        Workspace workspace = new Workspace(activity);
        workspace.addView(new TextView(activity));
        workspace.addView(new TextView(activity));
        // An exact 480 x 800 measure and layout set the page width that the scroll offsets are
        // fractions of.
        workspace.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        workspace.layout(0, 0, 480, 800);
        return workspace;
    }

    private static int found(android.app.Activity activity, String text) {
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        // Collects every view in the window whose text matches; the count is the number found.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.size();
    }
}
