/*
 * Builds the top search bar in a bare activity, against a fake global search service and one fake
 * voice search activity, then checks what each button starts. A tap on the search button opens the
 * global search activity. The mic starts a web-search voice intent aimed at that app's package. A
 * long press is handed to the bar's event listener. A local server stands in for the trending
 * keyword endpoint the bar calls when it shows.
 */
package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;

import com.talrolor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import server.ReplacementServer;
import unnamed.Preferences;
import unnamed.ServerSetting;

@RunWith(RobolectricTestRunner.class)
public class SearchBarTopWorkspaceViewTest {

    @Test
    public void tapSearchesMicSpeaksLongPressAsksToHide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the bar fetches the trending keywords when it shows
        ReplacementServer server = ReplacementServer.start(0);
        // Points the server setting at the local server before the bar is built.
        Preferences.putString(ServerSetting.KEY, server.url());
        // a device with a global search app that also takes voice searches
        ComponentName search = new ComponentName("com.example.search", "com.example.search.Global");
        ComponentName voice = new ComponentName("com.example.search", "com.example.search.Voice");
        Class<?> service = Class.forName("android.app.ISearchManager");
        // Swaps SearchManager's service for a dynamic proxy: getGlobalSearchActivity returns the
        // fake component, and every other method returns null.
        ReflectionHelpers.setField(activity.getSystemService(SearchManager.class), "mService", Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> "getGlobalSearchActivity".equals(method.getName()) ? search : null));
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(voice);
        IntentFilter webSearch = new IntentFilter(RecognizerIntent.ACTION_WEB_SEARCH);
        webSearch.addCategory(Intent.CATEGORY_DEFAULT);
        // The voice activity takes ACTION_WEB_SEARCH with the default category, so an implicit
        // web-search intent resolves to it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(voice, webSearch);

        SearchBarTopWorkspaceView bar = new SearchBarTopWorkspaceView(activity);
        activity.setContentView(bar);

        bar.findViewById(R.id.btn_search_every).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, started.getAction());
        assertEquals(search, started.getComponent());

        bar.findViewById(R.id.btn_search_voice).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_WEB_SEARCH, started.getAction());
        // Only the package is checked: the voice intent is limited to the search app's package
        // rather than aimed at a component.
        assertEquals("com.example.search", started.getPackage());

        boolean[] hidden = {false};
        // A one-element array, so the lambda can record that it was called.
        bar.setEventListener(() -> hidden[0] = true);
        // held on a button, the bar takes the long press and starts no search on release
        assertTrue(bar.findViewById(R.id.btn_search_voice).performLongClick());
        assertTrue(hidden[0]);
        server.stop();
    }
}
