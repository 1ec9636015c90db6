package com.talrolor.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrolor.appstore.activities.AppStoreActivity_;
import com.talrolor.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ReplacementServer;
import unnamed.GamesServer;
import unnamed.Preferences;
import unnamed.ServerSetting;
import unnamed.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void categoryOpensItsTopAppsAndAnAppOpensItsMarketPage() throws Exception {
        server = StoreServer.start();
        AppStoreActivity_ market = Robolectric.buildActivity(AppStoreActivity_.class).setup().get();
        // the categories tab: game and app categories from the server, under their headers
        StoreServer.await(() -> text(market, "Tools") != null);
        ((View) text(market, "Tools").getParent()).performClick();
        Intent detail = shadowOf(market).getNextStartedActivity();
        assertEquals(DetailCategoryActivity.class.getName(), detail.getComponent().getClassName());

        DetailCategoryActivity tools = Robolectric.buildActivity(DetailCategoryActivity.class, detail).setup().get();
        assertEquals("Tools", tools.getTitle().toString());
        RecyclerView list = (RecyclerView) tools.findViewById(R.id.recyclerView);
        // the 11 tools, 8 a page (row 0 is the header): the list asks for the next page as its end shows
        StoreServer.await(() -> text(tools, "Tool 1") != null);
        list.scrollBy(0, 10000);
        StoreServer.await(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, -10000);
        ((View) text(tools, "Tool 2").getParent().getParent()).findViewById(R.id.buttonDownload).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.tool2",
                shadowOf(tools).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFirstGameShowsAndComingBackListsNoGameTwice() throws Exception {
        server = StoreServer.start();
        ActivityController<AppStoreActivity_> controller = Robolectric.buildActivity(AppStoreActivity_.class).setup();
        AppStoreActivity_ market = controller.get();
        market.selectTab(2);
        StoreServer.await(() -> text(market, "Game 1") != null);
        RecyclerView games = (RecyclerView) text(market, "Game 1").getParent().getParent().getParent();
        // back from a category: the 4 games (all of them) stay listed once, under the header
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, games.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyNextPageOfGamesKeepsTheLoadedGamesShown() throws Exception {
        // a market of exactly one page of games: the next page comes back empty
        nextPageOfGamesKeepsTheLoadedGamesShown("");
    }

    @Test
    public void aNextPageOfGamesThatFailsToDecodeKeepsTheLoadedGamesShown() throws Exception {
        // the next page's game has a number where its rating's text belongs
        nextPageOfGamesKeepsTheLoadedGamesShown(",[\"Game 9\",\"com.example.game9\",\"http://static.store-host.example/appstore/app/game.png\",\"1+\",true,4.5,\"\",\"game\",\"GAME_ACTION\"]");
    }

    /** A full first page of 8 games, then the given entries on the next page, asked for on coming back. */
    private void nextPageOfGamesKeepsTheLoadedGamesShown(String nextPage) throws Exception {
        StoreServer.start().stop();
        StringBuilder games = new StringBuilder("[");
        for (int i = 1; i <= 8; i++) {
            games.append(i > 1 ? "," : "").append("[\"Game ").append(i).append("\",\"com.example.game").append(i)
                    .append("\",\"http://static.store-host.example/appstore/app/game.png\",\"1+\",true,\"4.5\",\"\",\"game\",\"GAME_ACTION\"]");
        }
        server = new ReplacementServer(0, GamesServer.dataWith("store/market_apps.json", games.append(nextPage).append("]").toString()));
        Preferences.putString(ServerSetting.KEY, server.url());

        ActivityController<AppStoreActivity_> controller = Robolectric.buildActivity(AppStoreActivity_.class).setup();
        AppStoreActivity_ market = controller.get();
        market.selectTab(2);
        StoreServer.await(() -> text(market, "Game 1") != null);
        controller.pause().resume();
        // the next page's answer arrives meanwhile
        long end = System.currentTimeMillis() + 2000;
        StoreServer.await(() -> System.currentTimeMillis() > end);
        assertNotNull(text(market, "Game 1"));
    }

    /** The shown TextView with this text, if any. */
    static TextView text(android.app.Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
                return (TextView) view;
            }
        }
        return null;
    }
}
