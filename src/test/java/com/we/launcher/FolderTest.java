/*
 * Robolectric tests of home-screen folders. The classify broadcast files Facebook and Messenger
 * into a folder, and the tests then open it, launch an app, rename it, reorder it, drag its apps
 * out and press back from the drawer. Results are checked on the views and in the Favorites rows
 * read through the content resolver. Gestures are built from press, moveTo and release, called in
 * that order. All three share downTime.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.ActivityNames;
import unnamed.App;

/** Folders on the home screen: open, tap an app, rename, reorder, drag out; the social apps are filed by the classify action. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class FolderTest {
    /**
     * Robolectric's application. Its content resolver is used for every Favorites query below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by press and reused by moveTo and release, so every event of one gesture carries the
     * same down time. Calling moveTo or release before press would send a stale or zero value.
     */
    private long downTime;

    /** The home screen after the classify notification's action filed Facebook and Messenger into the Social folder. */
    private Launcher homeWithFolder() throws Exception {
        LauncherTest.install("com.facebook.katana", "Facebook", null);
        LauncherTest.install("com.facebook.orca", "Messenger", null);
        Launcher launcher = DragTest.home();
        // The broadcast is sent only once Messenger's icon is on the workspace, so both installed
        // apps are already placed when the action runs.
        ClassifyTest.awaitOn(launcher, () -> LauncherTest.findIcon(launcher.workspace, "Messenger") != null);
        app.sendBroadcast(new Intent("com.talrolor.action.CLASSIFY"));
        // A non-null icon alone is not enough. The wait also needs exactly two items in its info,
        // so it cannot return before both apps have been moved in.
        ClassifyTest.awaitOn(launcher, () -> folderIcon(launcher.workspace) != null
                && folderIcon(launcher.workspace).getFolderInfo().contents.size() == 2);
        return launcher;
    }

    private FolderCustomizeContent open(Launcher launcher) {
        // The click shows the all-apps drawer, and settle lets it finish before the drawer's
        // current page is cast to a folder page.
        folderIcon(launcher.workspace).performClick();
        LauncherTest.settle(launcher);
        assertTrue(launcher.isAllAppsVisible());
        return (FolderCustomizeContent) launcher.appsCustomizeView.getFolderCurrentPageView();
    }

    @Test
    public void aFolderOpensItsPageOfAppsWithItsFooterAndATapStartsAnApp() throws Exception {
        Launcher launcher = homeWithFolder();
        FolderIcon icon = folderIcon(launcher.workspace);
        assertEquals("Social", label(icon));
        FolderCustomizeContent page = open(launcher);
        // The page is bound to the very FolderInfo object the icon holds.
        assertSame(icon.getFolderInfo(), page.getInfo());
        // the footer binds its header, its line and a one-row grid as wide as the app grid
        FolderFooterView footer = (FolderFooterView) page.findViewById(R.id.folder_footer);
        assertTrue(footer.headerView instanceof TextView);
        // The footer's grid takes its width from the app-wide grid config's column count.
        assertEquals((int) App.getInstance().grid.config.numColumns, footer.cellLayout.getCountX());
        assertEquals(1, footer.cellLayout.getCountY());

        LauncherTest.findIcon(page, "Messenger").performClick();
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity returns that intent.
        assertEquals(new ComponentName("com.facebook.orca", "com.facebook.orca.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void aRenamedFolderShowsAndKeepsItsNewName() throws Exception {
        Launcher launcher = homeWithFolder();
        open(launcher);
        FolderSmartTab tabs = (FolderSmartTab) launcher.findViewById(R.id.folder_smarttab);
        // Clicking the first tab opens an alert dialog whose list view is read back through its
        // shadow. Its first item opens the rename field, which starts with the current name.
        tabs.getTabView(0).performClick();
        ListView menu = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        menu.performItemClick(null, 0, 0);
        TextView name = (TextView) launcher.findViewById(R.id.folder_rename_et);
        assertEquals("Social", name.getText().toString());
        name.setText("Chats");
        launcher.findViewById(R.id.folder_rename_confirm).performClick();
        LauncherTest.settle(launcher);

        // The new name must reach all three places: the workspace icon label, the tab text and the
        // stored row.
        assertEquals("Chats", label(folderIcon(launcher.workspace)));
        assertEquals("Chats", ((TextView) tabs.getTabView(0)).getText().toString());
        try (Cursor c = app.getContentResolver().query(ActivityNames.Favorites.CONTENT_URI, new String[]{"title"},
                "itemType=2", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Chats", c.getString(0));
        }
    }

    @Test
    public void appsReorderInAFolderAndDraggedOutLeaveItRemovedWhenEmpty() throws Exception {
        Launcher launcher = homeWithFolder();
        FolderCustomizeContent page = open(launcher);
        // Messenger, held over Facebook's cell, takes it and Facebook moves up one
        BubbleTextView facebook = LauncherTest.findIcon(page, "Facebook");
        BubbleTextView messenger = LauncherTest.findIcon(page, "Messenger");
        // Facebook's cell is read before the drag, because the drop moves it.
        int facebookCell = cellX(facebook);
        float[] from = centre(launcher, messenger);
        float[] to = centre(launcher, facebook);
        // press idles past the long-press timeout, so the drag controller is already dragging
        // before any move.
        press(launcher, from);
        assertTrue(launcher.dragController.dragging);
        moveTo(launcher, from, to, 400);
        release(launcher, to);
        LauncherTest.settle(launcher);
        assertEquals(facebookCell, cellX(LauncherTest.findIcon(page, "Messenger")));
        // Stored columns follow the views. For example, if Facebook sat in column 0, Messenger is
        // stored at 0 and Facebook at 1.
        assertEquals(facebookCell, column("Messenger"));
        assertEquals(facebookCell + 1, column("Facebook"));

        // both dragged out below the folder's apps onto the home screen: the empty folder goes
        long folderId = page.getInfo().id;
        for (String title : new String[]{"Facebook", "Messenger"}) {
            // The folder is reopened on each pass, because a drop outside it closes the drawer.
            open(launcher);
            float[] at = centre(launcher, LauncherTest.findIcon(page, title));
            // Same x, at 60% of the drag layer's height. For a layer 1280 px high, that is y =
            // 768.
            float[] below = {at[0], launcher.dragLayer.getHeight() * 0.6f};
            press(launcher, at);
            moveTo(launcher, at, below, 300);
            // Moving out of the folder hides the drawer before the finger lifts.
            assertFalse(launcher.isAllAppsVisible());
            release(launcher, below);
            LauncherTest.settle(launcher);
            // Checked per app after each drop, not once at the end.
            assertEquals(-100, container(title));
        }
        // An emptied folder must be gone from the workspace, the static folders map and the
        // provider.
        assertNull(folderIcon(launcher.workspace));
        assertFalse(Launcher.folders.containsKey(folderId));
        try (Cursor c = app.getContentResolver().query(ActivityNames.Favorites.CONTENT_URI, null, "itemType=2", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void backFromTheDrawerShowsTheHomeScreenAgain() throws Exception {
        // Enabled before the home screen is built, so the search bar is among the views that must
        // show.
        unnamed.Preferences.Workspace.SearchSetting.setSearchEnabled(true);
        Launcher launcher = homeWithFolder();
        launcher.showAllApps();
        LauncherTest.settle(launcher);
        launcher.onBackPressed();
        LauncherTest.settle(launcher);
        View page = launcher.workspace.getChildAt(launcher.workspace.getCurrentPage());
        assertTrue(launcher.workspace.isShown() && launcher.hotseat.isShown() && launcher.searchBar.isShown());
        // Zero tolerance: any one factor below 1, such as a scale of 0.9, makes the product fail.
        assertEquals(1f, page.getAlpha() * page.getScaleX() * launcher.hotseat.getAlpha(), 0f);
    }

    /**
     * Depth-first: the view itself is checked before its children, and the first FolderIcon in
     * child order wins. Returns null when there is none.
     */
    static FolderIcon folderIcon(View view) {
        if (view instanceof FolderIcon) {
            return (FolderIcon) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FolderIcon found = folderIcon(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String label(FolderIcon icon) {
        return ((TextView) icon.findViewById(R.id.folder_icon_name)).getText().toString();
    }

    private static int cellX(View icon) {
        // Throws ClassCastException if the icon is not laid out in a CellLayout.
        return ((CellLayout.LayoutParams) icon.getLayoutParams()).cellX;
    }

    private long container(String title) {
        try (Cursor c = row(title)) {
            // Index 1 is container, following the projection order in row.
            return c.getLong(1);
        }
    }

    private int column(String title) {
        try (Cursor c = row(title)) {
            // Index 0 is cellX.
            return c.getInt(0);
        }
    }

    private Cursor row(String title) {
        // Fails the test when no row has this title. When several match, only the first is seen.
        // The caller closes the cursor.
        Cursor c = app.getContentResolver().query(ActivityNames.Favorites.CONTENT_URI, new String[]{"cellX", "container"},
                "title=?", new String[]{title}, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    private static float[] centre(Launcher launcher, View view) {
        Rect r = new Rect();
        // The rect is in drag-layer coordinates, matching where the touch events are dispatched.
        launcher.dragLayer.getDescendantRect(view, r);
        return new float[]{r.exactCenterX(), r.exactCenterY()};
    }

    /** A finger's long press, steps and lift on the drag layer, as the screen delivers them. */
    private void press(Launcher launcher, float[] at) {
        downTime = SystemClock.uptimeMillis();
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Runs the main looper past the long-press timeout plus 200 ms, so the long-press callback
        // fires before press returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    }

    private void moveTo(Launcher launcher, float[] from, float[] to, long holdMs) throws InterruptedException {
        // Eight evenly spaced moves, each followed by a 16 ms idle. From x 100 to 180 they land at
        // 110, 120 and so on to 180, so the last one is exactly on the target.
        for (int i = 1; i <= 8; i++) {
            launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 8, from[1] + (to[1] - from[1]) * i / 8, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // the folder's hover timer (DelayedTask) reads the wall clock, so the hold takes real time too
        for (long held = 0; held < holdMs; held += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void release(Launcher launcher, float[] at) {
        // The lift reuses the press's downTime and lands at the final move position.
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
    }
}
