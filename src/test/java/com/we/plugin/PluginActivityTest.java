/*
 * Tests the carrier plugin's entry point. With a carrier SIM and no session, the plugin sends the
 * user through TutorialActivity_, and the test feeds the tutorial's result back by hand. It then
 * waits for the account list to load from the test server and checks a pull-to-refresh reload. If
 * a launchable activity from the carrier's own package exists, the plugin starts it and finishes
 * instead.
 */
package com.we.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;
import unnamed.GamesServer;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    private ReplacementServer server;

    @After
    public void stop() {
        // The second test starts no server, so this may still be null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aCarrierSimWithoutASessionGoesThroughTheTutorialToTheAccount() throws Exception {
        server = GamesServer.start("sector 100 1");
        GamesServer.insertViettelSim();
        ActivityController<PluginActivity_> plugin = Robolectric.buildActivity(PluginActivity_.class).setup();
        Intent tutorial = shadowOf(plugin.get()).getNextStartedActivity();
        assertEquals(TutorialActivity_.class.getName(), tutorial.getComponent().getClassName());

        // over mobile data the tutorial signs the subscriber in and hands the user back
        TutorialActivity_ guide = Robolectric.buildActivity(TutorialActivity_.class, tutorial).setup().get();
        GamesServer.await(guide::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        // The two activities are separate in the test, so the tutorial's result code and intent
        // are passed to the plugin as the answer to the intent it started.
        shadowOf(plugin.get()).receiveResult(tutorial, Activity.RESULT_OK, shadowOf(guide).getResultIntent());

        ListView list = plugin.get().findViewById(R.id.listview);
        // The list counts as loaded once an adapter with 8 entries is set; the phone_number view
        // then shows a number starting +849.
        GamesServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        assertTrue(((TextView) list.findViewById(R.id.phone_number)).getText().toString().startsWith("+849"));
        assertTrue(((TextView) plugin.get().findViewById(R.id.tv_update_time)).getText().toString().startsWith("Updated "));

        // a pull on the page (its spinner calls the page's refresh listener) loads it again, under one footer still
        ListAdapter first = list.getAdapter();
        // Reads SwipeRefreshLayout's private listener by reflection and calls it directly, in
        // place of a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(plugin.get().refreshLayout, "mListener").onRefresh();
        // A reload sets a new adapter; a footer count of 1 shows the reload did not add a second
        // footer.
        GamesServer.await(() -> list.getAdapter() != first);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void theCarriersOwnAppOpensInstead() throws Exception {
        String carrierApp = "com.vttm.vietteldiscovery";
        // A launcher entry point for the carrier package. It is registered with a MAIN/LAUNCHER
        // filter so that a query for launchable activities of that package finds it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(carrierApp, carrierApp + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main.getComponent());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main.getComponent(),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        PluginActivity_ plugin = Robolectric.buildActivity(PluginActivity_.class).setup().get();
        // The plugin finishes right at setup, and the next started activity belongs to the carrier
        // package.
        assertTrue(plugin.isFinishing());
        assertEquals(carrierApp, shadowOf(plugin).getNextStartedActivity().getComponent().getPackageName());
    }
}
