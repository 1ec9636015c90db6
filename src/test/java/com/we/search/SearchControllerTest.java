/*
 * Checks the trending keyword throttle in SearchController. A request stores the server's keywords
 * and the fetch time in seconds. A second request within the configured wait asks nothing. Once
 * the stored time is older than the wait, a request fills the table again. Each step waits through
 * NewsCustomizeContentTest.await before checking.
 */
package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.we.news.NewsCustomizeContentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import unnamed.Preferences;
import unnamed.ServerSetting;

@RunWith(RobolectricTestRunner.class)
public class SearchControllerTest {
    private ReplacementServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void trendingKeywordsAreStoredAndNotAskedAgainWithinTheWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = ReplacementServer.start(0);
        // Requests go to the local server through the server setting.
        Preferences.putString(ServerSetting.KEY, server.url());
        // the wait (minutes) comes from the key config: 60
        Preferences.putInt("trending.delay.interval.request.minute", 60);

        SearchController.getController().requestTrending();
        NewsCustomizeContentTest.await(() -> Preferences.getLong(SearchController.GET_DATA_LAST_TIME) > 0);
        long fetched = Preferences.getLong(SearchController.GET_DATA_LAST_TIME);
        // The stored time is in seconds: it lies within a minute of the clock divided by 1000.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - fetched) < 60);
        // The server returns three keywords; ordered by _id, the first stored one is "weather
        // today".
        assertEquals(3, rows(app));
        try (Cursor rows = app.getContentResolver().query(SearchSettings.Trend.CONTENT_URI, null, null, null, "_id")) {
            rows.moveToFirst();
            assertEquals("weather today", rows.getString(rows.getColumnIndex(SearchSettings.Trend.DATA)));
        }

        // within the wait nothing is asked again; once it is over, the keywords come again
        app.getContentResolver().delete(SearchSettings.Trend.CONTENT_URI, null, null);
        SearchController.getController().requestTrending();
        // A fixed pause plus one await pass give any request time to run before the count is
        // checked; a count still at 0 means no request was made.
        Thread.sleep(1000);
        NewsCustomizeContentTest.await(() -> true);
        assertEquals(0, rows(app));
        // 61 * 60 = 3660 s back, just over the 60-minute wait of 3600 s. The await makes sure the
        // new value is in place before the next request reads it.
        Preferences.putLong(SearchController.GET_DATA_LAST_TIME, fetched - 61 * 60);
        NewsCustomizeContentTest.await(() -> Preferences.getLong(SearchController.GET_DATA_LAST_TIME) == fetched - 61 * 60);
        SearchController.getController().requestTrending();
        NewsCustomizeContentTest.await(() -> rows(app) == 3);
    }

    private static int rows(Application app) {
        try (Cursor rows = app.getContentResolver().query(SearchSettings.Trend.CONTENT_URI, null, null, null, null)) {
            return rows.getCount();
        }
    }
}
