/*
 * Tests the games login screen. It covers a Facebook sign-in that the wheel screen asks for, the
 * phone sign-in on a carrier SIM, and a failed phone sign-in. signIn opens the login activity,
 * waits for the chosen button, taps it and requires that the screen finish with RESULT_OK. Each
 * test's server is stopped after it.
 */
package com.we.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrolor.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import unnamed.GamesServer;
import unnamed.UserManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ReplacementServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Signs in through the button the login screen shows, and returns the screen once it finished. */
    private static LoginActivity_ signIn(Intent login, int button) throws Exception {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class, login).setup().get();
        GamesServer.await(() -> activity.findViewById(button).getVisibility() == View.VISIBLE);
        activity.findViewById(button).performClick();
        GamesServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void withoutACarrierSimTheWheelSignsInWithFacebookOnceAndShowsTheGame() throws Exception {
        server = GamesServer.start("sector 100 1");
        // The wheel screen opened without a session starts the login screen, which is read back as
        // its next started activity.
        ActivityController<LuckyActivity_> lucky = Robolectric.buildActivity(LuckyActivity_.class).setup();
        Intent login = shadowOf(lucky.get()).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // The wheel is paused as it would be under the login screen, so resume later runs as a
        // return to it.
        lucky.pause();

        LoginActivity_ screen = signIn(login, R.id.facebook_iv);
        assertEquals("Sign in with Facebook", ((TextView) screen.findViewById(R.id.facebook_iv)).getText().toString());
        assertFalse(UserManager.getInstance().getSession().token.isEmpty());
        // The login result is handed back to the wheel by hand, using the same intent it started.
        shadowOf(lucky.get()).receiveResult(login, Activity.RESULT_OK, null);
        lucky.resume();
        GamesServer.await(() -> lucky.get().findViewById(R.id.content_ll).getVisibility() == View.VISIBLE);
        // After the result, the wheel starts no further login, which shows the sign-in happens
        // only once.
        assertNull(shadowOf(lucky.get()).getNextStartedActivity());
    }

    @Test
    public void onACarrierSimOverMobileDataThePhoneSignsIn() throws Exception {
        server = GamesServer.start("sector 100 1");
        GamesServer.insertViettelSim();
        signIn(LoginActivity_.createBuilder(RuntimeEnvironment.getApplication()).intent, R.id.phone_tv);
        // A Viettel SIM gives a session whose carrier is "vt".
        assertEquals("vt", UserManager.getInstance().getSession().carrier);
    }

    @Test
    public void whenThePhoneSignInFailsTheScreenSaysSoAndStaysOpen() throws Exception {
        server = GamesServer.start("sector 100 1");
        GamesServer.insertViettelSim();
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class, LoginActivity_.createBuilder(app).intent).setup().get();
        GamesServer.await(() -> activity.findViewById(R.id.phone_tv).getVisibility() == View.VISIBLE);
        // The server stops after the phone button shows but before it is tapped, so only the
        // sign-in request fails.
        server.stop();
        activity.findViewById(R.id.phone_tv).performClick();
        GamesServer.await(() -> app.getString(R.string.games_register_error).equals(ShadowToast.getTextOfLatestToast()));
        // The error toast is shown while the screen stays open for another try.
        assertFalse(activity.isFinishing());
    }
}
