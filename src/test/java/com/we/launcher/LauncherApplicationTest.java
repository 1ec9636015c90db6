/*
 * Checks, under Robolectric, what the application does as its process starts. The location
 * provider and the tracker manager's tracker exist, and the first service-start request names the
 * badge service, which the package manager must also resolve.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.we.badge.BadgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LocationProvider;
import unnamed.TrackerManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    @Test
    public void theProcessStartStartsLocationTrackerAndTheDeclaredBadgeService() {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(LocationProvider.getInstance());
        assertNotNull(TrackerManager.getInstance().tracker);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BadgeService.class.getName(), started.getComponent().getClassName());
        // resolveService returns null when no manifest entry matches, so this fails if the service
        // is started but not declared.
        assertNotNull(app.getPackageManager().resolveService(started, 0));
    }
}
