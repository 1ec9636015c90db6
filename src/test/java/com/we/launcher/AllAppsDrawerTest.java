/*
 * Tests the all-apps drawer over the home screen. The screen size and native graphics are fixed,
 * so list and touch coordinates are real pixels. Each test installs fake apps through
 * LauncherTest, opens the drawer with a shortcut click and drives it with clicks, key-like back
 * presses and synthetic touch events. The helpers walk the view tree for section labels and icon
 * texts. The last test also builds folders with the CLASSIFY broadcast and moves between the
 * drawer's pages.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;
import unnamed.AppsAdapter;

/** The all-apps drawer, opened over the home screen that the system starts as the HOME activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AllAppsDrawerTest {
    /**
     * The application under the config's LauncherApplication, used by the classify broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDrawerListsTheAppsAToZAndTheIndexBarJumpsToALetter() {
        // The apps arrive in no order, so the A row below shows that the drawer sorts them.
        for (String name : new String[]{"Zebra", "Music", "Alarm", "Ant", "Maps", "Yak", "Xylo", "Wave", "Vault", "Uber", "Tide"}) {
            install(name);
        }
        Launcher launcher = openDrawer();
        ListView list = launcher.findViewById(R.id.all_apps_content);
        assertEquals("A", label(list.getChildAt(0)));
        // The first row is section A with its apps sorted, App Market included with the installed
        // ones.
        assertEquals("[Alarm, Ant, App Market]", icons(list.getChildAt(0)).toString());

        // the index bar lies along the list's right edge, one band per section: touch M's
        List<String> sections = new ArrayList<>();
        // Only visible sections have a band on the index bar, so hidden ones are left out of the
        // count.
        for (int i = 0; i < list.getCount(); i++) {
            AppsAdapter.Section section = (AppsAdapter.Section) list.getAdapter().getItem(i);
            if (section.visibility == View.VISIBLE) {
                sections.add(section.label);
            }
        }
        float margin = launcher.getResources().getDimension(R.dimen.index_bar_view_margin);
        // The bar spans the list height minus a margin at each end, split evenly. For example, a
        // 1000 px list with a 20 px margin and 10 sections gives bands of 96 px.
        float band = (list.getHeight() - 2 * margin) / sections.size();
        int x = list.getWidth() - 5;
        // The touch lands at the middle of M's band: with M second, y = 20 + 1.5 × 96 = 164 in
        // that example. x is 5 px in from the right edge, on the bar.
        int y = (int) (margin + (sections.indexOf("M") + 0.5f) * band);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 10 ms apart, make a tap on the bar.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        LauncherTest.settle(launcher);
        // After the jump the list's first row is section M.
        assertEquals("M", label(list.getChildAt(0)));
    }

    @Test
    public void tappingAnAppInTheDrawerStartsItAndItJoinsTheRecentRow() {
        install("Music");
        install("Alarm");
        Launcher launcher = openDrawer();
        ListView list = launcher.findViewById(R.id.all_apps_content);
        findIcon(list, "Music").performClick();
        // The launch starts the installed app's MainActivity in the com.example.music package.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.music", "com.example.music.MainActivity"), started.getComponent());
        LauncherTest.settle(launcher);
        // back home and into the drawer again: the launch leads the recent row
        launcher.onBackPressed();
        launcher.showAllApps();
        LauncherTest.settle(launcher);
        assertTrue(list.isShown());
        // The recent row leads the list and holds only the launched app.
        assertEquals("[Music]", icons(list.getChildAt(0)).toString());

        launcher.model.stopLoaderAndReset(false);
        // The loader is reset and restarted, so the recent row below is rebuilt by the model and
        // not kept from the screen.
        launcher.model.startLoader(true, -1);
        LauncherTest.settle(launcher);
        // After reloading, the first row has an empty label and still starts with Music.
        assertEquals("", label(list.getChildAt(0)));
        assertEquals("Music", icons(list.getChildAt(0)).get(0));
    }

    @Test
    public void searchFiltersWithPrefixMatchesFirstAndBackClearsAndHidesIt() {
        install("Podcast");
        install("Camera");
        install("Calendar");
        Launcher launcher = openDrawer();
        EditText field = launcher.findViewById(R.id.search_edt);
        // one tap on the field opens the search
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // "ca" matches Calendar and Camera at the start of their names and Lunar Calendar and
        // Podcast inside them, so prefix matches come first.
        field.setText("ca");
        LauncherTest.settle(launcher);
        View results = launcher.findViewById(R.id.all_apps_search);
        assertTrue(results.isShown());
        assertEquals("[Calendar, Camera, Lunar Calendar, Podcast]", icons(launcher.findViewById(R.id.search_result)).toString());

        // Each back press undoes one level: the first clears the query, the second hides the
        // results and shows the list again, and the third closes the drawer.
        launcher.onBackPressed();
        LauncherTest.settle(launcher);
        assertEquals("", field.getText().toString());
        launcher.onBackPressed();
        LauncherTest.settle(launcher);
        assertFalse(results.isShown());
        assertTrue(launcher.findViewById(R.id.all_apps_content).isShown());
        launcher.onBackPressed();
        assertFalse(launcher.isAllAppsVisible());
    }

    @Test
    public void theMarketButtonOpensTheStore() {
        Launcher launcher = openDrawer();
        launcher.findViewById(R.id.market).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The market button opens com.android.vending, the Play Store package.
        assertEquals("com.android.vending", started.getComponent().getPackageName());
    }

    @Test
    public void theDrawersTabsSwitchBetweenAllAppsAndTheFolderPages() throws Exception {
        // Two social apps and two photo apps, so classifying makes two folders.
        String[][] apps = {{"com.facebook.katana", "Facebook"}, {"com.facebook.orca", "Messenger"},
            {"com.android.camera", "Camera"}, {"com.android.gallery3d", "Gallery"}};
        for (String[] a : apps) {
            LauncherTest.install(a[0], a[1], null);
        }
        Launcher launcher = DragTest.home();
        // The apps must be on the workspace before the classify broadcast, or there would be
        // nothing to sort into folders.
        ClassifyTest.awaitOn(launcher, () -> LauncherTest.findIcon(launcher.workspace, "Gallery") != null);
        app.sendBroadcast(new Intent("com.talrolor.action.CLASSIFY"));
        ClassifyTest.awaitOn(launcher, () -> Launcher.folders.size() == 2);
        launcher.showAllApps();
        LauncherTest.settle(launcher);
        AppsCustomizePagedView drawer = launcher.appsCustomizeView;
        // The last page is the all-apps list, and the drawer opens on it.
        int allApps = drawer.getPageCount() - 1;
        assertEquals(allApps, drawer.getCurrentPage());

        // a swipe to the right shows the folder pages, whose tabs name the folders
        int width = drawer.getWidth();
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.1f, 400, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 7% each carry the finger from 10% to 80% of the width: 0.1 + 10 × 0.07
            // = 0.8.
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width * (0.1f + i * 0.07f), 400, 0));
        }
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width * 0.8f, 400, 0));
        LauncherTest.settle(launcher);
        // A right swipe goes back one page, onto the folder pages.
        assertEquals(allApps - 1, drawer.getCurrentPage());
        // a tap on the other folder's tab shows its apps
        FolderSmartTab tabs = launcher.findViewById(R.id.folder_smarttab);
        // With two folders the other tab is 1 minus the current one, so 0 and 1 swap.
        int other = 1 - drawer.getFolderCurrentPage();
        View tab = tabs.getTabView(other);
        tab.performClick();
        LauncherTest.settle(launcher);
        assertEquals(other, drawer.getFolderCurrentPage());
        String name = ((TextView) tab.findViewById(R.id.folder_name_tv)).getText().toString();
        // The Social folder's page shows Messenger, while the other folder's page shows Gallery.
        assertNotNull(LauncherTest.findIcon(drawer.getFolderCurrentPageView(), "Social".equals(name) ? "Messenger" : "Gallery"));

        // the all-apps button goes back to the list
        launcher.findViewById(R.id.folder_allapps).performClick();
        LauncherTest.settle(launcher);
        // The all-apps button returns the drawer to the last page.
        assertEquals(allApps, drawer.getCurrentPage());
    }

    /**
     * Opens the launcher as the HOME activity, then clicks a home-screen shortcut whose intent has
     * the DRAWER action. This is the path that opens the drawer.
     */
    private Launcher openDrawer() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        LauncherTest.settle(launcher);
        // the "All apps" item that the add-to-home popup puts on the home screen opens the drawer
        AppInfo allApps = new AppInfo();
        allApps.title = "All apps";
        allApps.intent = new Intent("com.talrolor.action.DRAWER");
        // An 8×8 bitmap is only there so the shortcut has an icon to draw.
        allApps.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        launcher.createShortcut(allApps).performClick();
        LauncherTest.settle(launcher);
        assertTrue(launcher.isAllAppsVisible());
        return launcher;
    }

    private static String label(View row) {
        // A row's first child is its section label, and it is empty for the recent row.
        return ((android.widget.TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    /**
     * Collects the texts of visible icons, depth first in child order, so the list follows the
     * layout's order.
     */
    private static List<String> icons(View view) {
        List<String> names = new ArrayList<>();
        if (view instanceof PagedViewIcon && view.getVisibility() == View.VISIBLE) {
            names.add(((PagedViewIcon) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(icons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    /**
     * Returns the first icon, depth first, whose text equals the label, or null if there is none.
     * Visibility is not checked.
     */
    private static PagedViewIcon findIcon(View view, String label) {
        if (view instanceof PagedViewIcon && label.equals(((PagedViewIcon) view).getText().toString())) {
            return (PagedViewIcon) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PagedViewIcon found = findIcon(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void install(String label) {
        // The package is com.example plus the lowercased label, so "Music" installs
        // com.example.music.
        LauncherTest.install("com.example." + label.toLowerCase(), label, null);
    }
}
