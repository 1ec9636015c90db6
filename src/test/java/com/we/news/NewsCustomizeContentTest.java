/*
 * Tests a single news category page, created inside a blank activity, against a local replacement
 * server. It covers loading a category, loading more at the end of the list, showing an error view
 * while the server is down and recovering through refresh, and showing or hiding thumbnails by
 * network type and a preference. The public await helper polls the main looper until a condition
 * holds and is shared with NewsPageTest.
 */
package com.we.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ReplacementServer;
import unnamed.NewsNavEntry;
import unnamed.Preferences;
import unnamed.ServerSetting;

@RunWith(RobolectricTestRunner.class)
public class NewsCustomizeContentTest {
    private ReplacementServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The server's url is stored before any page is created, so the pages' requests go to it.
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheCategoryLoadsMoreOnScrollAndRetriesAfterAnError() throws Exception {
        NewsCustomizeContent page = NewsCustomizeContent_.create(activity);
        activity.setContentView(page);
        page.setCategory(new NewsNavEntry(5, "Sport", 0));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The first load fills 11 adapter items, and position 1 holds the first story.
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("Sport story 1", row(list, 1).descView.getText().toString());

        // Scrolling far past the end triggers the next load, which must raise the count to 13.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 13);

        // another category while the server is down: the error view, then retry
        server.stop();
        NewsCustomizeContent cars = NewsCustomizeContent_.create(activity);
        activity.setContentView(cars);
        cars.setCategory(new NewsNavEntry(13, "Cars", 0));
        View error = cars.findViewById(R.id.error_network_ll);
        await(() -> error.getVisibility() == View.VISIBLE);
        server = ReplacementServer.start(0);
        Preferences.putString(ServerSetting.KEY, server.url());
        cars.findViewById(R.id.refresh).performClick();
        RecyclerView carList = cars.findViewById(R.id.recycler_view);
        await(() -> carList.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void thumbnailsShowOnWifiOrWhenPicturesAreOn() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        NewsCustomizeContent page = NewsCustomizeContent_.create(activity);
        activity.setContentView(page);
        page.setCategory(new NewsNavEntry(0, "Latest", 0));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(View.VISIBLE, row(list, 1).thumbView.getVisibility());

        // On a mobile network the thumbnail shows while this preference is on; switching it off
        // must hide it on the row already bound.
        Preferences.News.setNewsEnabled(false);
        await(() -> row(list, 1).thumbView.getVisibility() == View.GONE);

        network(ConnectivityManager.TYPE_WIFI);
        // lastRefreshTime is zeroed before the same category is set again. The test expects the
        // rows to be bound anew with the thumbnail visible, now on wifi.
        page.lastRefreshTime = 0;
        page.setCategory(new NewsNavEntry(0, "Latest", 0));
        await(() -> row(list, 1).thumbView.getVisibility() == View.VISIBLE);
    }

    private static NewsItem row(RecyclerView list, int position) {
        return (NewsItem) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void network(int type) {
        // Makes the shadow connectivity manager report a connected network of the given type, such
        // as TYPE_WIFI or TYPE_MOBILE.
        shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (its clock too: the page waits 100 ms before it asks) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round advances the looper clock by 50 ms and sleeps 20 ms of real time for network
        // threads; after 20 s of real time it fails with timed out.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
