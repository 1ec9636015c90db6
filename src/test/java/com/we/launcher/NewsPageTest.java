/*
 * Exercises the news page that sits left of the home pages against a local replacement server,
 * whose url is stored as the server setting before each test. One test swipes onto the page, moves
 * between categories by swipe, tab and drawer, and opens an article. The other turns news off in
 * its settings activity and expects the workspace to lose the page. LauncherTest's start and
 * settle and NewsCustomizeContentTest's await do the waiting.
 */
package com.we.launcher;

import static com.we.news.NewsCustomizeContentTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;

import com.talrolor.launcher.R;
import com.we.launcher.smarttablayout.SmartTabLayout;
import com.we.news.NewsItem;
import com.we.news.NewsLayout;
import com.we.news.activities.NewsDetailActivity_;
import com.we.settings.activities.NewsSettingsActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ReplacementServer;
import unnamed.Preferences;
import unnamed.ServerSetting;

/** The news page left of the home pages (custom content, screen -301). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi",
    shadows = LauncherTest.WallpaperShadow.class)
public class NewsPageTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port. Its url is stored under ServerSetting.KEY
        // before the launcher starts, so the news requests go to it.
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void swipingRightFromHomeShowsTheNewsAndATapOpensAnArticle() throws Exception {
        Launcher launcher = LauncherTest.start();
        Workspace workspace = launcher.workspace;
        // Page index 0 holds the custom content screen, and the launcher opens on page 1, the
        // first home page.
        assertEquals(Workspace.CUSTOM_CONTENT_SCREEN_ID, workspace.getScreenIdForPageIndex(0));
        assertEquals(1, workspace.getCurrentPage());

        // A drag from 10% to 80% of the width moves the view right, back to page 0.
        swipe(workspace, 0.1f, 0.8f);
        LauncherTest.settle(launcher);
        assertEquals(0, workspace.getCurrentPage());

        NewsLayout news = (NewsLayout) workspace.getScreenWithId(Workspace.CUSTOM_CONTENT_SCREEN_ID).getShortcutsAndWidgets().getChildAt(0);
        RecyclerView list = news.customizePagedView.getPageAt(0).findViewById(R.id.recycler_view);
        // Waits, running the main looper, until the first category's list has loaded its 11 items
        // from the server.
        await(() -> list.getAdapter().getItemCount() == 11);
        // a swipe on the news page moves to the next category, the workspace staying
        swipe(workspace, 0.8f, 0.1f);
        LauncherTest.settle(launcher);
        assertEquals(1, news.customizePagedView.getCurrentPage());
        assertEquals(0, workspace.getCurrentPage());
        // the tabs and the categories' drawer move to a category too
        ((SmartTabLayout) news.findViewById(R.id.news_tabbar)).getTabView(2).performClick();
        LauncherTest.settle(launcher);
        assertEquals(2, news.customizePagedView.getCurrentPage());
        // No settle comes before the assertion that follows, so the drawer click must change the
        // category page straight away.
        ListView categories = news.findViewById(R.id.nav_listview);
        categories.performItemClick(null, 0, 0);
        assertEquals(0, news.customizePagedView.getCurrentPage());

        // The row at adapter position 1 is taken as the first story and must open
        // NewsDetailActivity_ when clicked.
        NewsItem first = (NewsItem) list.findViewHolderForAdapterPosition(1).itemView;
        first.performClick();
        assertEquals(NewsDetailActivity_.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingNewsOffInItsSettingsRemovesThePage() {
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        LauncherTest.settle(home.get());
        // The launcher is paused while the settings activity runs and resumed after it, as when
        // returning home from settings.
        home.pause();
        Robolectric.buildActivity(NewsSettingsActivity_.class).setup().get().findViewById(R.id.enable_ll).performClick();
        // the preference is written on the background handler, which settle waits for
        LauncherTest.settle(home.get());
        home.resume();
        // Once the custom-content page is dropped, the workspace must also sit on page 0.
        assertFalse(home.get().workspace.hasCustomContent());
        assertEquals(0, home.get().workspace.getCurrentPage());
    }

    /**
     * Sends a down event at from * width, then ten moves 10 ms apart, each covering a tenth of the
     * distance, then an up event at to * width, all at y 300. For example, 0.1 to 0.8 moves 7% of
     * the width per step.
     */
    private static void swipe(Workspace workspace, float from, float to) {
        int width = workspace.getWidth();
        long t = SystemClock.uptimeMillis();
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * from, 300, 0));
        for (int i = 1; i <= 10; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width * (from + (to - from) * i / 10), 300, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width * to, 300, 0));
    }
}
