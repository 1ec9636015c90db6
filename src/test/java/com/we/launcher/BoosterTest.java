/*
 * Robolectric tests for the memory booster, run against the home screen started through its HOME
 * intent. The Memory shadow models device memory: before each test free memory is set to half the
 * total and two background processes are listed. Each process the booster ends adds 100 MB back,
 * so one full boost frees 200 MB. Each test starts the launcher with start(), drives it by clicks
 * and looper idling, waits through LauncherTest.settle, and finds views by type with find. Some
 * tests poll real time for up to 20 s because the work they wait on runs off the main looper.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.intro.BoosterGuideView;
import com.we.intro.ViettelGuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityNames;
import unnamed.AppInfo;
import unnamed.MemoryBooster;
import unnamed.NotificationUris;

/** The booster's jobs, from the home screen as the system starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = BoosterTest.Memory.class)
public class BoosterTest {
    /**
     * A decimal megabyte in bytes. Every freed amount the tests expect is a multiple of it; for
     * example, two ended processes give 200 * MB = 200,000,000 bytes.
     */
    static final long MB = 1000000L;

    /** The device's memory: each background process ended frees 100 MB. */
    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        /**
         * A single MemoryInfo is shared by the setup and every kill. Freed memory therefore adds
         * up across calls and is never reset between them.
         */
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();

        /**
         * Replaces the platform call. Each running process whose name equals the argument is
         * dropped from the list and adds 100 MB to availMem; all other processes stay. A name that
         * matches no process leaves memory and the list unchanged.
         */
        @Implementation
        protected void killBackgroundProcesses(String name) {
            List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo p : getRunningAppProcesses()) {
                if (p.processName.equals(name)) {
                    info.availMem += 100 * MB;
                } else {
                    left.add(p);
                }
            }
            // Both the shortened list and the raised availMem are written back, so later process
            // and memory queries see the result. Because the ended process is gone from the list,
            // a second boost cannot free it again.
            setProcesses(left);
            setMemoryInfo(info);
        }
    }

    @Before
    public void aDeviceHalfFull() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Memory memory = (Memory) shadowOf(am);
        memory.info.availMem = (long) (MemoryBooster.getTotalMemory() / 2);
        memory.setMemoryInfo(memory.info);
        memory.setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.example.music", 11, null),
            new ActivityManager.RunningAppProcessInfo("com.example.maps", 12, null)));
    }

    @Test
    public void tappingTheBoosterIconEndsBackgroundProcessesAndShowsWhatWasFreed() {
        Launcher launcher = start();
        BoosterIcon icon = find(launcher.workspace, BoosterIcon.class);
        assertNotNull(icon);
        assertEquals("50%", icon.percentText.getText().toString());

        icon.performClick();
        // Lets the click's animations and posted work finish before the toast and percentage are
        // read.
        LauncherTest.settle(launcher);

        Booster booster = icon.getBooster();
        TextView toast = (TextView) booster.toast.view.findViewById(R.id.content_tv);
        assertTrue(toast.getText().toString(), toast.getText().toString().startsWith("Freed 200 MB"));
        // Drops the "%" before parsing. The test requires only a value under 50, not an exact
        // number.
        assertTrue(Integer.parseInt(icon.percentText.getText().toString().replace("%", "")) < 50);
    }

    @Test
    public void theBoostOverlayCoversTheIcon() {
        Launcher launcher = start();
        BoosterIcon icon = find(launcher.workspace, BoosterIcon.class);
        icon.performClick();
        LauncherTest.settle(launcher);
        ViewGroup.LayoutParams overlay = icon.getBooster().getLayoutParams();
        // The overlay must be larger than the icon in both width and height. The failure message
        // carries the overlay's actual size.
        assertTrue(overlay.width + "x" + overlay.height, overlay.width > icon.getIcon().getWidth() && overlay.height > icon.getIcon().getHeight());
    }

    /** Opens the boost screen as the booster notification's tap does. */
    private static BoosterActivity_ openBoostScreen() {
        // setup() runs create, start and resume, so the screen reaches the state in which it
        // begins its boost.
        return Robolectric.buildActivity(BoosterActivity_.class,
            new Intent().setClassName(RuntimeEnvironment.getApplication(), BoosterActivity_.class.getName())).setup().get();
    }

    @Test
    public void theBoostScreenFromTheNotificationEndsBackgroundProcessesAndCloses() {
        BoosterActivity_ screen = openBoostScreen();
        LauncherTest.settle(screen);
        assertEquals(200 * MB, screen.cleanedMemorySize);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBoostScreensSpinnerTurnsAFewDegreesEachFrame() {
        // frames come only as the clock moves, one each 15 ms
        ShadowChoreographer.setPaused(true);
        // With frames tied to the clock, each 16 ms idle spans exactly one 15 ms frame.
        BoosterActivity_ screen = openBoostScreen();
        // The first idle lets the animation's first frame run, so every rotation measured in the
        // loop comes from a steady frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (int frame = 0; frame < 5; frame++) {
            float before = screen.progressView.getRotation();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            float turned = screen.progressView.getRotation() - before;
            // Each frame must turn the spinner forward by more than 0 and less than 30 degrees.
            assertTrue("turned " + turned + " degrees in a frame", turned > 0 && turned < 30);
        }
    }

    @Test
    public void afterTheWelcomeTheBoosterGuideShowsOnceOverTheBoosterIcon() {
        Launcher launcher = start();
        launcher.findViewById(R.id.start).performClick();
        LauncherTest.settle(launcher);
        launcher.findViewById(R.id.skip).performClick();
        LauncherTest.settle(launcher);
        BoosterGuideView guide = find(launcher.container, BoosterGuideView.class);
        assertTrue(guide.isShown());

        guide.findViewById(R.id.confirm).performClick();
        LauncherTest.settle(launcher);
        assertNull(find(launcher.container, BoosterGuideView.class));
        assertTrue(launcher.hotseat.isShown());
        // start() builds a new activity each time; the guide's absence here proves the seen state
        // was kept.
        assertNull(find(start().container, BoosterGuideView.class));
    }

    @Test
    public void theWelcomesWallpaperChoiceSetsTheWallpaperAndEndsTheIntro() throws Exception {
        Launcher launcher = start();
        launcher.findViewById(R.id.start).performClick();
        LauncherTest.settle(launcher);
        launcher.findViewById(R.id.confirm).performClick();
        // the wallpaper is set on a thread of its own, then the intro ends
        long end = System.currentTimeMillis() + 20000;
        // Idles the main looper between real 20 ms sleeps until the welcome view leaves or 20 s
        // pass. The assertions that follow report a timeout as a failure.
        while (launcher.findViewById(R.id.welcome_view) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(launcher.findViewById(R.id.welcome_view));
        // The shadow's system-flag bitmap is non-null only after the wallpaper was actually set.
        assertNotNull(shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void afterTheBoosterGuideTheCarrierGuideShowsOnceOverTheCarrierIcon() {
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        Launcher launcher = home.get();
        // the carrier account's icon, added to the home screen beside the booster
        ContentValues carrier = new ContentValues();
        // itemType 0 is the same value the other tests use for app rows; container -100 places the
        // icon on the desktop.
        carrier.put("itemType", 0);
        carrier.put("container", -100);
        carrier.put("screen", 1);
        carrier.put("cellX", 1);
        carrier.put("cellY", 1);
        carrier.put("title", "Carrier");
        carrier.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(launcher, "com.we.plugin.PluginActivity_").toUri(0));
        launcher.getContentResolver().insert(ActivityNames.Favorites.CONTENT_URI, carrier);
        // Restarts the model's loader so the row just inserted into the provider is read and bound
        // as an icon.
        launcher.model.stopLoaderAndReset(false);
        launcher.model.startLoader(false, -1);
        LauncherTest.settle(launcher);
        launcher.findViewById(R.id.start).performClick();
        LauncherTest.settle(launcher);
        launcher.findViewById(R.id.skip).performClick();
        LauncherTest.settle(launcher);
        find(launcher.container, BoosterGuideView.class).findViewById(R.id.cancel).performClick();
        LauncherTest.settle(launcher);
        assertNull(find(launcher.container, ViettelGuideView.class));

        // the person comes back to the home screen
        home.pause().resume();
        // The guide is only looked for after settling, because the resume's work must run first.
        LauncherTest.settle(launcher);
        ViettelGuideView guide = find(launcher.container, ViettelGuideView.class);
        assertTrue(guide.isShown());
        // The guide's target view carries the inserted row's AppInfo as its tag, so its intent
        // names the plugin activity.
        AppInfo target = (AppInfo) launcher.guideTargetView.getTag();
        assertEquals("com.we.plugin.PluginActivity_", target.intent.getComponent().getClassName());
        // assertSame requires the guide to show the very bitmap object held by the target's
        // AppInfo, not a copy.
        assertSame(target.iconBitmap, ((BitmapDrawable) guide.icon.getDrawable()).getBitmap());
        // The hotseat stays hidden while the guide is up.
        assertFalse(launcher.hotseat.isShown());

        guide.findViewById(R.id.next_cv).performClick();
        LauncherTest.settle(launcher);
        assertNull(find(launcher.container, ViettelGuideView.class));
        assertTrue(launcher.hotseat.isShown());
        // A further return to the home screen after the guide is dismissed must not bring it back.
        home.pause().resume();
        LauncherTest.settle(launcher);
        assertNull(find(launcher.container, ViettelGuideView.class));
    }

    @Test
    public void theHomeScreenPostsTheBoostersCardOnceInItsDelayAndItsButtonBoosts() throws Exception {
        // the start's config holds the booster's card (type 1)
        long end = System.currentTimeMillis() + 20000;
        // Only sleeps and never idles the main looper, so it waits on work that runs elsewhere,
        // for at most 20 s.
        while (System.currentTimeMillis() < end && boosterCards() == 0) {
            Thread.sleep(20);
        }
        Launcher launcher = start();
        NotificationManager manager = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        // Inflates the notification's RemoteViews into real views so the button inside can be
        // clicked.
        View card = shadowOf(manager).getNotification(1).contentView.apply(launcher, null);
        assertEquals("50% of the memory is in use", ((TextView) card.findViewById(R.id.title_tv)).getText().toString());
        card.findViewById(R.id.action_tv).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Reads the newest broadcast, since others may have been sent earlier in the run.
        assertEquals("com.talrolor.action.CYBER_BOOST", sent.get(sent.size() - 1).getAction());

        manager.cancel(1);
        start();
        assertNull(shadowOf(manager).getNotification(1));
    }

    /**
     * Counts the system-notification rows whose type is 1.
     */
    private static int boosterCards() {
        try (Cursor cards = RuntimeEnvironment.getApplication().getContentResolver()
            .query(NotificationUris.SystemNotification.SYSTEM_URI, null, "type=1", null, null)) {
            return cards.getCount();
        }
    }

    /**
     * Builds a new launcher activity through the HOME intent, runs it to resumed, and settles it.
     */
    static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        LauncherTest.settle(launcher);
        return launcher;
    }

    /**
     * Depth-first, pre-order search. The root itself counts as a match, the first match in child
     * order is returned, and null is returned when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
