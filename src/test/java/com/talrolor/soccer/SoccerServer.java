/*
 * Provides a JUnit rule and the helpers the soccer tests share. Around each test the rule starts a
 * replacement server, stores its url under the server setting and stops it afterwards. waitFor
 * polls: it runs the main looper's queued tasks and sleeps 10 ms, up to 400 rounds (about 4 s),
 * then asserts, so a timeout fails the test. texts flattens the visible TextViews of a view tree,
 * depth first.
 */
package com.talrolor.soccer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import server.ReplacementServer;
import unnamed.Preferences;
import unnamed.ServerSetting;

/** The replacement server and the setting pointing the app at it. */
public final class SoccerServer extends ExternalResource {
    private ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        server = ReplacementServer.start(0);
        // Written before the test body runs, so any activity the test launches reads this url.
        Preferences.putString(ServerSetting.KEY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main thread until done holds (requests and database tasks finish on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The texts a view shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // Empty texts are kept as empty strings, so exact list comparisons count them.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
