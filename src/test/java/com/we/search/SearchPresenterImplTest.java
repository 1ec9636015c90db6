/*
 * Checks SearchPresenterImpl against an in-test SearchView that serves four apps and records what
 * the presenter shows. Typed text is matched after a short delay on the main looper, prefix
 * matches come before other matches, and back clears the query. A tap on the market button with no
 * store app installed must start nothing and must not crash.
 */
package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchPresenterImplTest {

    @Test
    public void typedTextListsPrefixMatchesFirstAndBackClearsTheQuery() {
        // Titles from the last setData call, in order.
        List<String> shown = new ArrayList<>();
        boolean[] cleared = {false};
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String title : new String[]{"Podcast", "Calendar", "Maps", "Camera"}) {
            AppInfo app = new AppInfo();
            app.title = title;
            apps.add(app);
        }
        SearchPresenterImpl presenter = new SearchPresenterImpl();
        presenter.attach(new SearchView() {
            public ArrayList<AppInfo> getAllApps() { return apps; }
            public void setData(ArrayList<AppInfo> list) {
                shown.clear();
                for (AppInfo app : list) shown.add(app.title.toString());
            }
            public void show() { }
            public void hide() { }
            public void showClear() { }
            public void hideClear() { }
            public void clear() { cleared[0] = true; }
        });

        // Typing goes through afterTextChanged; idling 150 ms lets the presenter's delayed filter
        // run.
        presenter.afterTextChanged(new SpannableStringBuilder("CA"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // "CA" matches Calendar and Camera by prefix regardless of case, then Podcast, which has
        // "ca" inside it; Maps has no match and is left out.
        assertEquals(List.of("Calendar", "Camera", "Podcast"), shown);
        // With a query set, back is consumed and the view's clear is called.
        assertTrue(presenter.back());
        assertTrue(cleared[0]);
    }

    @Test
    public void theMarketButtonWithoutThePlayStoreDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes startActivity throw when no activity resolves, as on a device without the store.
        shadowOf(app).checkActivities(true);
        View market = new View(app);
        market.setId(R.id.market);
        new SearchPresenterImpl().onClick(market);
        // Nothing is started and no exception escapes the click.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
