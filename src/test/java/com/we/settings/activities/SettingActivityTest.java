/*
 * Exercises the settings list. When this app is the only home app, the list has no header, two
 * section titles, and rows whose taps either start their screen or, for a row without a target,
 * show a toast. The second test registers another home activity, so the list gains a header that
 * opens the resolver. The click helper finds a row by its SettingItem title and returns the class
 * name of the started activity, or null when nothing started.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.talrolor.launcher.R;
import com.we.intro.ResolverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.SettingItem;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void listsBothSectionsAndOpensTheScreenOfEachRowWithATarget() {
        SettingActivity_ activity = start();
        ListView list = activity.findViewById(R.id.settings_list);
        // this app is the only home app, so it is the default: no "make default" header
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals("Settings", list.getItemAtPosition(0));
        // 17 items in all, section titles included: the first section title is at 0 and the second
        // at 12.
        assertEquals(17, list.getCount());
        assertEquals("More", list.getItemAtPosition(12));

        assertEquals(PayManagementActivity_.class.getName(), click(activity, list, "Call charges"));
        assertEquals(EffectSettingActivity_.class.getName(), click(activity, list, "Screen effect"));
        assertEquals(NewsSettingsActivity_.class.getName(), click(activity, list, "News"));
        assertEquals(AboutSettingActivity_.class.getName(), click(activity, list, "About"));
        // A row without a target starts nothing, so click returns null and the toast is the only
        // visible result.
        assertEquals(null, click(activity, list, "Gestures"));
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whileAnotherHomeIsTheDefaultTheHeaderOpensTheResolver() {
        ComponentName other = new ComponentName("com.other.home", "com.other.home.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // MAIN with HOME and DEFAULT is the filter a home screen declares; registering it gives
        // the package manager a second home candidate.
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, home);

        SettingActivity_ activity = start();
        ListView list = activity.findViewById(R.id.settings_list);
        assertEquals(1, list.getHeaderViewsCount());
        // The header is the first child because the list has not been scrolled.
        list.getChildAt(0).performClick();
        assertEquals(ResolverActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Started the way the edit-mode settings button starts it. */
    private static SettingActivity_ start() {
        // The generated intent builder gives the same intent the edit-mode button sends.
        Intent intent = SettingActivity_.intent(RuntimeEnvironment.getApplication()).intent;
        return Robolectric.buildActivity(SettingActivity_.class, intent).setup().get();
    }

    private static String click(SettingActivity_ activity, ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SettingItem && ((SettingItem) item).title.equals(title)) {
                // The row view comes from the adapter, and the position is passed as both position
                // and id, so the item click listener receives arguments shaped like a real tap.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Intent started = shadowOf(activity).getNextStartedActivity();
                return started == null ? null : started.getComponent().getClassName();
            }
        }
        // No row has that title: the test fails with the title as its message instead of returning
        // a misleading null.
        throw new AssertionError(title);
    }
}
