/*
 * Drives the location search screen under Robolectric against the replacement server that
 * WeatherTests.startServer points the app at, then checks the rows it writes through the content
 * provider. Each test builds the activity and uses WeatherTests.await, which idles the main
 * looper, until the server's answers fill the suggestion grid or the result list. It then acts on
 * a view and waits for the activity to finish before it queries the area or hourly tables. The
 * last test holds the app's background pool busy while the activity starts, to show that the
 * search still lists its cities.
 */
package com.we.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.weather.WeatherTests;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;
import unnamed.ProviderContracts;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {
    private ReplacementServer server;

    /**
     * Each test assigns server as its first step, because this method stops it with no null check.
     */
    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSuggestionsShowUntilATapAndAPickedOneIsSaved() throws Exception {
        server = WeatherTests.startServer();
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity_.class).setup().get();
        GridView suggestions = activity.findViewById(R.id.suggest_gv);
        // Both conditions are needed: a count of 9 says the data arrived, and a child view says
        // the grid has laid out, without which getChildAt(0) below would return null.
        WeatherTests.await(() -> suggestions.getAdapter().getCount() == 9 && suggestions.getChildCount() > 0);
        assertTrue(suggestions.isShown());
        // Hà Nội, the first suggestion
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        // Waiting for isFinishing lets the pick's work run before the query, so the query cannot
        // run ahead of the save it checks.
        WeatherTests.await(activity::isFinishing);
        // Exactly one area row must exist under _id 1581130, the id the first suggestion is saved
        // under.
        try (Cursor area = RuntimeEnvironment.getApplication().getContentResolver()
                .query(ProviderContracts.AreaUris.notifyOnUri, null, "_id=?", new String[] {"1581130"}, null)) {
            assertEquals(1, area.getCount());
        }
    }

    @Test
    public void searchedCityIsSavedWithItsForecast() throws Exception {
        server = WeatherTests.startServer();
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity_.class).setup().get();
        GridView suggestions = activity.findViewById(R.id.suggest_gv);
        // the suggested cities of city.json
        WeatherTests.await(() -> suggestions.getAdapter().getCount() == 9);

        EditText search = activity.findViewById(R.id.search_et);
        // one tap on the field enters search mode
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart by event time, form a single tap on the
        // field.
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling runs what the tap posted, so the grid is already hidden when its visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, suggestions.getVisibility());
        search.setText("da ");
        // IME_ACTION_SEARCH submits the text as typed, trailing space included; the awaited count
        // of 2 is what the server answers for it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.findViewById(R.id.result_rv);
        WeatherTests.await(() -> results.getAdapter().getItemCount() == 2);
        // Measuring and laying the list out at 480x800 binds its rows, so findViewByPosition(1)
        // finds the second one.
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        View second = results.getLayoutManager().findViewByPosition(1);
        assertEquals("Đà Lạt", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());

        second.performClick();
        WeatherTests.await(activity::isFinishing);
        // A pick from the results finishes with RESULT_OK as well as saving the city and its
        // hours.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor area = resolver.query(ProviderContracts.AreaUris.notifyOnUri, null, "_id=?", new String[] {"1584071"}, null);
             Cursor hours = resolver.query(ProviderContracts.WeatherHoursUris.notifyOnUri, null, "cityId=?", new String[] {"1584071"}, null)) {
            assertEquals(1, area.getCount());
            // 40 entries 3 hours apart, each stored for the hour before, at and after
            assertTrue(hours.getCount() >= 118);
        }
    }

    @Test
    public void aSearchBeforeThePoolHasRunStillListsTheCities() throws Exception {
        server = WeatherTests.startServer();
        // The latch of one keeps the held pool's single thread waiting until countDown, so nothing
        // the activity queues there can run during the search.
        CountDownLatch busy = new CountDownLatch(1);
        SearchLocationActivity activity = WeatherTests.startWithPoolHeld(busy,
                () -> Robolectric.buildActivity(SearchLocationActivity_.class).setup().get());
        try {
            EditText search = activity.findViewById(R.id.search_et);
            search.setText("da ");
            // The search runs while the pool is still held, so the two results must arrive without
            // the queued pool tasks having run.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            RecyclerView results = activity.findViewById(R.id.result_rv);
            WeatherTests.await(() -> results.getAdapter().getItemCount() == 2);
        } finally {
            // Counting down in finally frees the pool thread even when the await times out.
            busy.countDown();
        }
    }
}
