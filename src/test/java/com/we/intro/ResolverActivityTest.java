/*
 * Tests the default-home suggestion. ResolverActivity asks for the system's HOME chooser and
 * finishes, and SuggestDefaultService then adds windows with step hints over that chooser. Every
 * service start the activity queued is fed to one service controller in order. The first test
 * checks that the hints appear and that opening the home screen stops the service. The second
 * checks that the service removes all of its hint windows when destroyed, even after a start with
 * a null intent.
 */
package com.we.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.launcher.Launcher;
import com.we.settings.activities.MockHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The default-home suggestion: the system's chooser of the home app, with hints over it. */
@RunWith(RobolectricTestRunner.class)
public class ResolverActivityTest {
    @Test
    public void theHomeChooserOpensWithStepHintsThatTheHomeScreenEnds() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity does its work during setup: by the time setup returns it has started a HOME
        // intent and is finishing.
        ResolverActivity resolver = Robolectric.buildActivity(ResolverActivity.class).setup().get();
        assertTrue(resolver.isFinishing());
        assertTrue(shadowOf(resolver).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // the second home was there only while the chooser was asked for
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MockHomeActivity.class)));
        // MockHomeActivity finishes as soon as it is created, so it never shows if it is ever
        // started.
        assertTrue(Robolectric.buildActivity(MockHomeActivity.class).create().get().isFinishing());

        ServiceController<SuggestDefaultService> service = Robolectric.buildService(SuggestDefaultService.class).create();
        // The loop drains the queue of started services, so every start the resolver asked for
        // reaches the same service instance.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(start).startCommand(0, 1);
        }
        // The window manager shadow lists the views added to it, which is where the service's hint
        // windows live.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<String> hints = new ArrayList<>();
        for (View window : windows.getViews()) {
            TextView hint = window.findViewById(R.id.description);
            // Only windows with a description view are hints, and they are taken in the order the
            // window manager holds them.
            if (hint != null) {
                hints.add(hint.getText().toString());
            }
        }
        // Step one must come before step two.
        assertEquals(List.of(app.getString(R.string.giude_step1), app.getString(R.string.giude_step2)), hints);

        // The home screen opened as HOME is what stops the suggestion service.
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        assertEquals(SuggestDefaultService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void hintsStartedTwiceAreAllGoneWhenTheServiceEndsAndAStickyRestartIsHarmless() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ResolverActivity.class).setup();
        // Two resolvers queue two starts, so the service gets both and may add its hints twice.
        Robolectric.buildActivity(ResolverActivity.class).setup();
        ServiceController<SuggestDefaultService> service = Robolectric.buildService(SuggestDefaultService.class).create();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(start).startCommand(0, 1);
        }
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // a sticky service restarted after its process died gets no intent
        service.get().onStartCommand(null, 0, 2);
        // Destroying the service must leave no window with a description view, whichever starts
        // added them.
        service.destroy();
        assertTrue(windows.getViews().stream().noneMatch(window -> window.findViewById(R.id.description) != null));
    }
}
