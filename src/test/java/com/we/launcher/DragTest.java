/*
 * Robolectric tests of drag and drop on the home screen, driven by raw MotionEvents sent to the
 * drag layer. press holds a finger down past the long-press timeout by advancing the main looper's
 * clock. moveTo walks it in eight steps with one 16 ms frame each, and release lifts it; all three
 * share the downTime set by the last press. Touch points come from centre or from cell arithmetic
 * on a CellLayout. Results are checked both on views and on favorites rows through count and row.
 * home() marks the first-run welcome and guides as seen, so none of them covers the workspace.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.view.KeyEvent;
import android.widget.GridView;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.ActivityNames;
import unnamed.ItemInfo;

/** Drag and drop on the home screen, driven by a finger's touches on the drag layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DragTest {
    /**
     * The down time of the current gesture. press sets it, and every later MOVE and UP of that
     * gesture reuses it, as events of one gesture carry the same down time.
     */
    private long downTime;

    /** The home screen of a person past the first-run welcome and guides. */
    static Launcher home() {
        // commit() writes synchronously, so the three flags are stored before the launcher starts
        // and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.talrolor.launcher.prefs", 0).edit()
                .putBoolean(Launcher.FIRST_RUN_KEY, true).putBoolean(Launcher.BOOSTER_GUIDE_KEY, true)
                .putBoolean(Launcher.CARRIER_GUIDE_KEY, true).commit();
        return LauncherTest.start();
    }

    /** Touches down on (x, y) and holds still until the long press fires. */
    private void press(Launcher launcher, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the clock by the long-press timeout plus 200 ms, so the long-press callback
        // runs while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    }

    /** Moves the finger in steps to (x, y), then holds it there for holdMs. */
    private void moveTo(Launcher launcher, float fromX, float fromY, float x, float y, long holdMs) {
        // Step i lies at from + (to - from) * i / 8. For example, going from x = 300 to x = 5,
        // step 1 is at 263.125 and step 8 lands exactly on 5. The 16 ms idle after each step lets
        // the dragged view follow frame by frame.
        for (int i = 1; i <= 8; i++) {
            launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (x - fromX) * i / 8, fromY + (y - fromY) * i / 8, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Holding still gives time-based reactions, such as edge scrolling, the chance to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
    }

    private void release(Launcher launcher, float x, float y) {
        // The UP at (x, y) drops whatever is being dragged at that point.
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The centre of the view on the drag layer. */
    private static float[] centre(Launcher launcher, View view) {
        Rect r = new Rect();
        // Maps the view's bounds into drag-layer coordinates, the space in which the touch events
        // are sent.
        launcher.dragLayer.getDescendantRect(view, r);
        return new float[]{r.exactCenterX(), r.exactCenterY()};
    }

    /** A long press on a free cell of the current page opens edit mode. */
    private void openEditMode(Launcher launcher) {
        CellLayout page = (CellLayout) launcher.workspace.getPageAt(launcher.workspace.getCurrentPage());
        int[] free = new int[2];
        // Fails the test if the current page has no free 1x1 cell.
        assertTrue(page.findCellForSpan(free, 1, 1));
        Rect r = new Rect();
        launcher.dragLayer.getDescendantRect(page, r);
        // Centre of the free cell: page left plus padding plus (column + 0.5) times the cell
        // width. For example, left 0, padding 10, column 2 and cell width 80 give 10 + 2.5 * 80 =
        // 210.
        float x = r.left + page.getPaddingLeft() + (free[0] + 0.5f) * page.cellWidth;
        float y = r.top + page.getPaddingTop() + (free[1] + 0.5f) * page.cellHeight;
        // A long press and release on empty space, without moving, is what opens edit mode.
        press(launcher, x, y);
        release(launcher, x, y);
        LauncherTest.settle(launcher);
        assertTrue(launcher.workspace.editMode);
        assertEquals(View.VISIBLE, launcher.overviewPanel.getVisibility());
    }

    /**
     * Number of favorites rows that match the selection and its arguments.
     */
    private static int count(String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ActivityNames.Favorites.CONTENT_URI,
                null, selection, args, null)) {
            return c.getCount();
        }
    }

    private static Cursor row(String title) {
        // Columns come back in the order screen, cellX, cellY, container. The cursor is left on
        // its first row and the caller must close it; the assertion fails when no row has the
        // title.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ActivityNames.Favorites.CONTENT_URI,
                new String[]{"screen", "cellX", "cellY", "container"}, "title=?", new String[]{title}, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    @Test
    public void anIconDraggedToTheNextPageStaysAtItsNewCellAfterARestart() {
        LauncherTest.install("com.example.music", "Music", null);
        Launcher launcher = home();
        Workspace workspace = launcher.workspace;
        BubbleTextView icon = LauncherTest.findIcon(workspace, "Music");
        int iconPage = workspace.indexOfChild((View) icon.getParent().getParent());
        // The icon must sit after the first page so there is a page before it to scroll to.
        assertTrue(iconPage > 0);
        workspace.setCurrentPage(iconPage);
        LauncherTest.settle(launcher);
        float[] from = centre(launcher, icon);
        press(launcher, from[0], from[1]);
        // dragging is true straight after the press, so the long press alone started the drag.
        assertTrue(launcher.dragController.dragging);

        // held at the left edge, the pages scroll to the one before
        float edge = 5;
        // Holding 600 ms at x = 5 scrolls one page back, which the next assertion checks.
        moveTo(launcher, from[0], from[1], edge, from[1], 600);
        LauncherTest.settle(launcher);
        assertEquals(iconPage - 1, workspace.getCurrentPage());
        CellLayout page = (CellLayout) workspace.getPageAt(iconPage - 1);
        float[] target = centre(launcher, page);
        // The cell nearest the page's centre is the expected landing cell, compared later with the
        // stored row.
        int[] cell = page.findNearestArea((int) (page.getWidth() / 2f), (int) (page.getHeight() / 2f), 1, 1, null);
        moveTo(launcher, edge, from[1], target[0], target[1], 100);
        release(launcher, target[0], target[1]);
        LauncherTest.settle(launcher);

        // The screen column holds a screen id, not a page index, so the page index is converted
        // first.
        long screenId = workspace.getScreenIdForPageIndex(iconPage - 1);
        try (Cursor c = row("Music")) {
            assertEquals(screenId, c.getLong(0));
            assertEquals(cell[0], c.getInt(1));
            assertEquals(cell[1], c.getInt(2));
            assertEquals(-100, c.getInt(3));
        }
        // The dropped icon must be visible again, not left hidden from the drag.
        assertEquals(View.VISIBLE, LauncherTest.findIcon(workspace, "Music").getVisibility());

        launcher.finish();
        // Finishing the activity and resetting the loader makes the restarted launcher load from
        // the provider, proving the move was saved.
        launcher.model.stopLoaderAndReset(false);
        Launcher restarted = home();
        // Searches only the screen with the saved id.
        BubbleTextView moved = LauncherTest.findIcon(restarted.workspace.getScreenWithId(screenId), "Music");
        assertNotNull(moved);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) moved.getLayoutParams();
        assertEquals(cell[0], lp.cellX);
        assertEquals(cell[1], lp.cellY);
    }

    @Test
    public void anIconDroppedOnAnOccupiedCellGoesBackToItsOwn() {
        LauncherTest.install("com.example.music", "Music", null);
        LauncherTest.install("com.example.notes", "Notes", null);
        Launcher launcher = home();
        Workspace workspace = launcher.workspace;
        BubbleTextView music = LauncherTest.findIcon(workspace, "Music");
        BubbleTextView notes = LauncherTest.findIcon(workspace, "Notes");
        assertEquals(music.getParent(), notes.getParent());
        workspace.setCurrentPage(workspace.indexOfChild((View) music.getParent().getParent()));
        LauncherTest.settle(launcher);
        // The cell is copied into ints before the drag, so the expected values cannot change if
        // the params object is updated during the drag.
        CellLayout.LayoutParams before = (CellLayout.LayoutParams) music.getLayoutParams();
        int cellX = before.cellX;
        int cellY = before.cellY;

        float[] from = centre(launcher, music);
        float[] onto = centre(launcher, notes);
        press(launcher, from[0], from[1]);
        moveTo(launcher, from[0], from[1], onto[0], onto[1], 100);
        release(launcher, onto[0], onto[1]);
        LauncherTest.settle(launcher);
        assertEquals(View.VISIBLE, music.getVisibility());
        assertEquals(cellX, ((CellLayout.LayoutParams) music.getLayoutParams()).cellX);
        try (Cursor c = row("Music")) {
            assertEquals(cellX, c.getInt(1));
            assertEquals(cellY, c.getInt(2));
        }
    }

    @Test
    public void droppedOnAppInfoTheAppsDetailsOpenAndDroppedOnRemoveTheIconLeaves() {
        LauncherTest.install("com.example.music", "Music", null);
        Launcher launcher = home();
        Workspace workspace = launcher.workspace;
        BubbleTextView icon = LauncherTest.findIcon(workspace, "Music");
        workspace.setCurrentPage(workspace.indexOfChild((View) icon.getParent().getParent()));
        LauncherTest.settle(launcher);

        float[] from = centre(launcher, icon);
        press(launcher, from[0], from[1]);
        float[] info = centre(launcher, launcher.findViewById(com.talrolor.launcher.R.id.workspace_target_text));
        moveTo(launcher, from[0], from[1], info[0], info[1], 300);
        release(launcher, info[0], info[1]);
        LauncherTest.settle(launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.example.music", started.getDataString());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // row() asserts the row still exists; the cursor is closed at once.
        row("Music").close();

        // Reuses the old start point, since the icon did not move after the app-info drop.
        press(launcher, from[0], from[1]);
        float[] remove = centre(launcher, launcher.findViewById(com.talrolor.launcher.R.id.delete_target_text));
        moveTo(launcher, from[0], from[1], remove[0], remove[1], 300);
        release(launcher, remove[0], remove[1]);
        LauncherTest.settle(launcher);
        assertNull(LauncherTest.findIcon(workspace, "Music"));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ActivityNames.Favorites.CONTENT_URI,
                null, "title=?", new String[]{"Music"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void anIconFlungUpwardsIsRemoved() {
        LauncherTest.install("com.example.music", "Music", null);
        Launcher launcher = home();
        Workspace workspace = launcher.workspace;
        BubbleTextView icon = LauncherTest.findIcon(workspace, "Music");
        workspace.setCurrentPage(workspace.indexOfChild((View) icon.getParent().getParent()));
        LauncherTest.settle(launcher);
        float[] from = centre(launcher, icon);
        // a long press, then a fast upward flick that ends away from the remove target
        press(launcher, from[0], from[1]);
        // Event times are set explicitly from t, with no idling between events, so the fling's
        // speed comes only from these timestamps.
        long t = SystemClock.uptimeMillis();
        for (int i = 1; i <= 4; i++) {
            launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, t + i * 10, MotionEvent.ACTION_MOVE, 60, from[1] - i * 50, 0));
        }
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, t + 50, MotionEvent.ACTION_UP, 60, from[1] - 250, 0));
        LauncherTest.settle(launcher);
        assertNull(LauncherTest.findIcon(workspace, "Music"));
        // The removal reaches the provider too: no row with the title is left.
        assertEquals(0, count("title=?", "Music"));
    }

    @Test
    public void editModeButtonsOpenTheirScreens() {
        Launcher launcher = home();
        int[] buttons = {R.id.wallpaper_button, R.id.system_settings_button, R.id.theme_button, R.id.settings_button, R.id.feedback_button};
        String[] opened = {"com.we.store.activities.WallpaperStoreActivity", "android.settings.SETTINGS",
                "com.we.store.activities.ThemeStoreActivity", "com.we.settings.activities.SettingActivity_", "mailto:feedback@launcher.example"};
        for (int i = 0; i < buttons.length; i++) {
            openEditMode(launcher);
            launcher.findViewById(buttons[i]).performClick();
            LauncherTest.settle(launcher);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            // Describes the intent by its component's class name if it has one, else by its data,
            // else by its action. The system-settings entry is matched by its action and the
            // feedback entry by its mailto data.
            String what = started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getData() != null ? started.getDataString() : started.getAction();
            assertEquals(opened[i], what);
            assertEquals(View.GONE, launcher.overviewPanel.getVisibility());
            assertEquals(1f, launcher.workspace.getScaleX(), 0.001f);
        }
    }

    @Test
    public void theAddToHomePopupAddsAFeatureAndTheSystemPickersWidget() {
        Launcher launcher = home();
        // the person had removed the clock; the popup brings it back where there is room
        RuntimeEnvironment.getApplication().getContentResolver().delete(ActivityNames.Favorites.CONTENT_URI, "itemType=1000", null);
        launcher.model.stopLoaderAndReset(false);
        launcher.model.startLoader(true, -1);
        LauncherTest.settle(launcher);
        openEditMode(launcher);
        launcher.findViewById(R.id.widget_button).performClick();
        LauncherTest.settle(launcher);
        AlertDialog popup = launcher.popupDialog;
        assertTrue(popup.isShowing());
        GridView grid = popup.findViewById(R.id.widget_gv);
        assertEquals(launcher.getString(R.string.clock), ((unnamed.FeatureItem) grid.getItemAtPosition(0)).title);
        grid.performItemClick(null, 0, 0);
        LauncherTest.settle(launcher);
        // Exactly one itemType 1000 row exists again after the click.
        assertEquals(1, count("itemType=1000"));
        assertNotNull(launcher.clockWeather);
        assertTrue(launcher.clockWeather.isAttachedToWindow());

        // the search item turns the search bar on; a long press on the bar turns it off
        openEditMode(launcher);
        // The popup is reopened, and its grid item at position 2 is the search item.
        launcher.findViewById(R.id.widget_button).performClick();
        ((GridView) launcher.popupDialog.findViewById(R.id.widget_gv)).performItemClick(null, 2, 0);
        LauncherTest.settle(launcher);
        assertEquals(View.VISIBLE, launcher.searchBar.getVisibility());
        // A long press on the bar's search button hides the bar again.
        launcher.searchBar.findViewById(R.id.btn_search_every).performLongClick();
        LauncherTest.settle(launcher);
        assertEquals(View.GONE, launcher.searchBar.getVisibility());

        // "system widget": the platform's picker, then the chosen widget is bound on the home screen
        openEditMode(launcher);
        launcher.findViewById(R.id.widget_button).performClick();
        launcher.popupDialog.findViewById(R.id.syswidget_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        // The pick must be started for a result, with request code 9.
        assertEquals(9, pick.requestCode);
        // The launcher puts the widget id it allocated into the pick intent; -1 marks its absence.
        int appWidgetId = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.notes", "com.example.notes.NoteWidget");
        provider.minResizeWidth = 100;
        provider.minResizeHeight = 50;
        // The widget reuses one of the app's own layouts as its initial layout.
        provider.initialLayout = R.layout.widget_item;
        AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
        shadowOf(widgets).addInstalledProvider(provider);
        // Allowing binding lets bindAppWidgetIdIfAllowed succeed, as a real picker would after
        // binding the chosen widget.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        assertTrue(widgets.bindAppWidgetIdIfAllowed(appWidgetId, provider.provider));
        // Delivers RESULT_OK to the launcher for the pick it started, with the allocated widget id
        // as the extra.
        shadowOf(launcher).receiveResult(pick.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        LauncherTest.settle(launcher);
        assertEquals(1, count("itemType=4 and appWidgetId=?", String.valueOf(appWidgetId)));
        boolean bound = false;
        // Looks through every workspace and hotseat layout for a child tagged with this widget id;
        // once found, |= keeps bound true.
        for (CellLayout layout : launcher.workspace.getWorkspaceAndHotseatCellLayouts()) {
            for (int i = 0; i < layout.getShortcutsAndWidgets().getChildCount(); i++) {
                Object tag = layout.getShortcutsAndWidgets().getChildAt(i).getTag();
                bound |= tag instanceof unnamed.AppItemInfo && ((unnamed.AppItemInfo) tag).appWidgetId == appWidgetId;
            }
        }
        assertTrue(bound);
    }

    @Test
    public void theActionMenuOfTheAppSelectedInTheDrawerOpensItOrAddsItHome() {
        LauncherTest.install("com.example.music", "Music", null);
        Launcher launcher = home();
        launcher.showAllApps();
        LauncherTest.settle(launcher);
        PagedViewIcon icon = findDrawerIcon(launcher.allAppsView, "Music");
        float[] at = centre(launcher, icon);
        long t = SystemClock.uptimeMillis();
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, at[0], at[1], 0));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(launcher.actionMenu.dialog.isShowing());
        launcher.actionMenu.dialog.findViewById(R.id.open_tv).performClick();
        assertEquals(new ComponentName("com.example.music", "com.example.music.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
        assertTrue(!launcher.actionMenu.dialog.isShowing());

        // This time only a key-up is sent, and it alone reopens the menu.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        launcher.actionMenu.dialog.findViewById(R.id.add_home_tv).performClick();
        LauncherTest.settle(launcher);
        assertEquals(launcher.getString(R.string.shortcut_installed, "Music"), ShadowToast.getTextOfLatestToast());
        assertNotNull(LauncherTest.findIcon(launcher.workspace, "Music"));
    }

    @Test
    public void anAppLongPressedInTheDrawerIsDroppedOnTheHomeScreen() {
        LauncherTest.install("com.example.music", "Music", null);
        Launcher launcher = home();
        ItemInfo home = (ItemInfo) LauncherTest.findIcon(launcher.workspace, "Music").getTag();
        // Selection arguments for the app's original home row: title, screen id, cellX and cellY.
        String[] was = {"Music", String.valueOf(home.screenId), String.valueOf(home.cellX), String.valueOf(home.cellY)};
        launcher.showAllApps();
        LauncherTest.settle(launcher);
        PagedViewIcon icon = findDrawerIcon(launcher.allAppsView, "Music");
        float[] from = centre(launcher, icon);
        press(launcher, from[0], from[1]);
        assertTrue(launcher.dragController.dragging);
        assertTrue(!launcher.isAllAppsVisible());

        CellLayout page = (CellLayout) launcher.workspace.getPageAt(launcher.workspace.getCurrentPage());
        int[] free = new int[2];
        assertTrue(page.findCellForSpan(free, 1, 1));
        Rect r = new Rect();
        launcher.dragLayer.getDescendantRect(page, r);
        float x = r.left + page.getPaddingLeft() + (free[0] + 0.5f) * page.cellWidth;
        float y = r.top + page.getPaddingTop() + (free[1] + 0.5f) * page.cellHeight;
        moveTo(launcher, from[0], from[1], x, y, 100);
        release(launcher, x, y);
        LauncherTest.settle(launcher);
        assertEquals(1, count("title=? and screen=? and cellX=? and cellY=?", "Music",
                String.valueOf(launcher.workspace.getScreenIdForPageIndex(launcher.workspace.getCurrentPage())),
                String.valueOf(free[0]), String.valueOf(free[1])));
        assertTrue(page.getChildAtCell(free[0], free[1]) instanceof BubbleTextView);
        // The icon's top drawable (index 1) has a positive width, so the dropped icon is actually
        // drawn.
        assertTrue(((BubbleTextView) page.getChildAtCell(free[0], free[1])).getCompoundDrawables()[1].getIntrinsicWidth() > 0);
        // a new home item: the app's home row stays where it was
        assertEquals(1, count("title=? and screen=? and cellX=? and cellY=?", was));
        assertEquals(2, count("title=?", "Music"));
    }

    @Test
    public void anAppOfTheDrawerDroppedOnATakenCellGoesBackToTheDrawer() {
        LauncherTest.install("com.example.music", "Music", null);
        Launcher launcher = home();
        BubbleTextView taken = LauncherTest.findIcon(launcher.workspace, "Music");
        launcher.workspace.setCurrentPage(launcher.workspace.indexOfChild((View) taken.getParent().getParent()));
        LauncherTest.settle(launcher);
        launcher.showAllApps();
        LauncherTest.settle(launcher);
        int rows = count("title=?", "Music");
        float[] from = centre(launcher, findDrawerIcon(launcher.allAppsView, "Music"));
        press(launcher, from[0], from[1]);
        assertTrue(!launcher.isAllAppsVisible());
        float[] onto = centre(launcher, taken);
        moveTo(launcher, from[0], from[1], onto[0], onto[1], 100);
        release(launcher, onto[0], onto[1]);
        LauncherTest.settle(launcher);
        assertTrue(launcher.isAllAppsVisible());
        assertEquals(rows, count("title=?", "Music"));
    }

    /**
     * Depth-first search that matches only shown drawer icons whose text equals the label exactly,
     * so icons that are not shown are skipped. Returns null when none match.
     */
    private static PagedViewIcon findDrawerIcon(View view, String label) {
        if (view instanceof PagedViewIcon && view.isShown() && label.equals(((PagedViewIcon) view).getText().toString())) {
            return (PagedViewIcon) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                PagedViewIcon found = findDrawerIcon(((android.view.ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
