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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import unnamed.ActivityNames;

/** Drag and drop on the home screen, driven by a finger's touches on the drag layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DragTest {
    private long downTime;

    /** The home screen of a person past the first-run welcome and guides. */
    static Launcher home() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.talrolor.launcher.prefs", 0).edit()
                .putBoolean(Launcher.FIRST_RUN_KEY, true).putBoolean(Launcher.BOOSTER_GUIDE_KEY, true)
                .putBoolean(Launcher.CARRIER_GUIDE_KEY, true).commit();
        return LauncherTest.start();
    }

    /** Touches down on (x, y) and holds still until the long press fires. */
    private void press(Launcher launcher, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    }

    /** Moves the finger in steps to (x, y), then holds it there for holdMs. */
    private void moveTo(Launcher launcher, float fromX, float fromY, float x, float y, long holdMs) {
        for (int i = 1; i <= 8; i++) {
            launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (x - fromX) * i / 8, fromY + (y - fromY) * i / 8, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
    }

    private void release(Launcher launcher, float x, float y) {
        launcher.dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The centre of the view on the drag layer. */
    private static float[] centre(Launcher launcher, View view) {
        Rect r = new Rect();
        launcher.dragLayer.getDescendantRect(view, r);
        return new float[]{r.exactCenterX(), r.exactCenterY()};
    }

    private static Cursor row(String title) {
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
        assertTrue(iconPage > 0);
        workspace.setCurrentPage(iconPage);
        LauncherTest.settle(launcher);
        float[] from = centre(launcher, icon);
        press(launcher, from[0], from[1]);
        assertTrue(launcher.dragController.dragging);

        // held at the left edge, the pages scroll to the one before
        float edge = 5;
        moveTo(launcher, from[0], from[1], edge, from[1], 600);
        LauncherTest.settle(launcher);
        assertEquals(iconPage - 1, workspace.getCurrentPage());
        CellLayout page = (CellLayout) workspace.getPageAt(iconPage - 1);
        float[] target = centre(launcher, page);
        int[] cell = page.findNearestArea((int) (page.getWidth() / 2f), (int) (page.getHeight() / 2f), 1, 1, null);
        moveTo(launcher, edge, from[1], target[0], target[1], 100);
        release(launcher, target[0], target[1]);
        LauncherTest.settle(launcher);

        long screenId = workspace.getScreenIdForPageIndex(iconPage - 1);
        try (Cursor c = row("Music")) {
            assertEquals(screenId, c.getLong(0));
            assertEquals(cell[0], c.getInt(1));
            assertEquals(cell[1], c.getInt(2));
            assertEquals(-100, c.getInt(3));
        }
        assertEquals(View.VISIBLE, LauncherTest.findIcon(workspace, "Music").getVisibility());

        launcher.finish();
        launcher.model.stopLoaderAndReset(false);
        Launcher restarted = home();
        BubbleTextView moved = LauncherTest.findIcon(restarted.workspace.getScreenWithId(screenId), "Music");
        assertNotNull(moved);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) moved.getLayoutParams();
        assertEquals(cell[0], lp.cellX);
        assertEquals(cell[1], lp.cellY);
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
        row("Music").close();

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
}
