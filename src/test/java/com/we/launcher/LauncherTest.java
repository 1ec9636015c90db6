/*
 * Drives the home activity under Robolectric, with native graphics on a 360x640 dp xhdpi screen,
 * checking what it shows and how it reacts to packages, badges, wallpapers and touches. Each test
 * installs fake packages with install and starts the launcher with start. It lets the loader
 * thread, background handler and main-thread binds finish with settle, and looks icons up by their
 * label with findIcon. The nested wallpaper shadow supplies the drawable that the wallpaper tests
 * rely on. Its helpers are static so other test classes reuse them.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.we.badge.BadgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityNames;
import unnamed.BackgroundHandler;
import unnamed.BadgeProvider;

/** The home screen's jobs, started as the system starts the HOME activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xhdpi",
    shadows = LauncherTest.WallpaperShadow.class)
public class LauncherTest {
    /** Robolectric keeps the wallpaper set with setBitmap but hands out no drawable of it: this does. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // Returns null while no system wallpaper has been set; otherwise it wraps the stored
            // bitmap in a new BitmapDrawable on each call.
            Bitmap wallpaper = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
        }
    }

    /**
     * The Robolectric application, which is reset for each test; its package manager and content
     * resolver hold the fake installs and provider rows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeShowsTheInstalledAppsOnPagesAndHotseat() {
        // Only Phone declares an ACTION_DIAL filter, and the test expects it in the hotseat, while
        // Music, without one, lands on a workspace page.
        install("com.example.dialer", "Phone", new Intent(Intent.ACTION_DIAL));
        install("com.example.music", "Music", null);
        Launcher launcher = start();
        assertNotNull(findIcon(launcher.hotseat, "Phone"));
        assertNotNull(findIcon(launcher.workspace, "Music"));
    }

    @Test
    public void theClockWidgetTellsTheTimeAndItsWeatherPartOpensTheForecast() {
        Launcher launcher = start();
        com.we.weather.widgets.ClockWeatherLayout clock = launcher.clockWeather;
        assertNotNull(clock);
        assertTrue(((android.widget.TextView) clock.findViewById(R.id.time)).getText().length() > 0);
        // The click must start the generated WeatherActivity_ class, which is read from the next
        // activity start the shadow recorded.
        clock.findViewById(R.id.weather).performClick();
        assertEquals(com.we.weather.activities.WeatherActivity_.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipingMovesBetweenPages() {
        install("com.example.music", "Music", null);
        Launcher launcher = start();
        Workspace workspace = launcher.workspace;
        // The workspace needs more than one child, or there would be no next page to swipe to.
        assertTrue(workspace.getChildCount() > 1);
        int home = workspace.getCurrentPage();
        int width = workspace.getWidth();
        long t = SystemClock.uptimeMillis();
        // The finger starts at 90% of the width and moves 7% left every 10 ms over ten moves,
        // ending at 20% (0.9 - 10 * 0.07 = 0.2). That is a 70% leftward drag, which must advance
        // exactly one page.
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.9f, 300, 0));
        for (int i = 1; i <= 10; i++) {
            workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, width * (0.9f - i * 0.07f), 300, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width * 0.2f, 300, 0));
        // settle runs the snap scroll to its end, so the scroll lands on a whole page. For
        // example, with home 1 and a width of 720 the scroll must be 1440.
        settle(launcher);
        assertEquals(home + 1, workspace.getCurrentPage());
        assertEquals((home + 1) * width, workspace.getScrollX());
    }

    @Test
    public void tappingAnIconStartsTheAppAndRecordsTheLaunch() {
        install("com.example.music", "Music", null);
        Launcher launcher = start();
        // The click starts the package's MainActivity, the component that install registered under
        // the launcher filter.
        findIcon(launcher.workspace, "Music").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.music", "com.example.music.MainActivity"), started.getComponent());
        // settle lets the queued work that updates runningCount and lastRuntime run before the
        // favorites row is read back.
        settle(launcher);
        try (Cursor c = app.getContentResolver().query(ActivityNames.Favorites.CONTENT_URI,
            new String[]{"runningCount", "lastRuntime"}, "title=?", new String[]{"Music"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertTrue(c.getLong(1) > 0);
        }
    }

    @Test
    public void anAddedPackageGetsAnIconAndARemovedOneLosesIt() {
        Launcher launcher = start();
        // The package is installed in the shadow package manager first. That way, when the
        // PACKAGE_ADDED broadcast with its package: URI arrives, the launcher can find its
        // launcher activity and label.
        install("com.example.notes", "Notes", null);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        settle(launcher);
        assertNotNull(findIcon(launcher.workspace, "Notes"));

        // The package is deleted before the removal broadcast, so any look-up the launcher makes
        // no longer finds it.
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        settle(launcher);
        assertNull(findIcon(launcher.workspace, "Notes"));
    }

    @Test
    public void aBadgeCountShowsOnTheAppsIcon() {
        install("com.example.music", "Music", null);
        Launcher launcher = start();
        // The row names the badge by package and MainActivity class, with a count of 3. Inserting
        // it and then notifying the same URI lets observers registered on that URI react, and
        // after settle the Music icon must carry 3.
        ContentValues values = new ContentValues();
        values.put("_count", 3);
        values.put("packageName", "com.example.music");
        values.put("className", "com.example.music.MainActivity");
        app.getContentResolver().insert(BadgeProvider.BadgeUris.notifyOnUri, values);
        app.getContentResolver().notifyChange(BadgeProvider.BadgeUris.notifyOnUri, null);
        settle(launcher);
        assertEquals(3, findIcon(launcher.workspace, "Music").badgeCount);
    }

    @Test
    public void theBadgeCountsKeptInTheTableShowWhenTheLauncherStarts() {
        install("com.example.dialer", "Phone", new Intent(Intent.ACTION_DIAL));
        // A fake call-log cursor with two rows is served for the call log URI. The badge service,
        // started from the intent the application recorded at process start, turns it into a count
        // of 2. The newly started launcher must then show that count on its Phone hotseat icon.
        RoboCursor missed = new RoboCursor();
        missed.setColumnNames(java.util.List.of("_id"));
        missed.setResults(new Object[][]{{1}, {2}});
        shadowOf(app.getContentResolver()).setCursor(android.provider.CallLog.Calls.CONTENT_URI, missed);
        // startCommand is given flags 0 and start id 1.
        Robolectric.buildService(BadgeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(2, findIcon(start().hotseat, "Phone").badgeCount);
    }

    @Test
    public void labelsTurnDarkWhenABrightWallpaperIsSetWhileTheLauncherRuns() throws Exception {
        install("com.example.music", "Music", null);
        // The launcher is fully started and then stopped before the wallpaper changes, and
        // restarted after it. This checks that label colour is worked out again on a restart, not
        // only at first creation.
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        settle(home.get());
        home.pause().stop();
        // A 64x64 bitmap filled with rgb(240, 240, 230) counts as bright here, so the labels must
        // turn 0xFF444444.
        Bitmap bright = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bright.eraseColor(Color.rgb(240, 240, 230));
        WallpaperManager.getInstance(app).setBitmap(bright, null, true, WallpaperManager.FLAG_SYSTEM);
        home.restart().start().resume();
        settle(home.get());
        assertEquals(0xFF444444, findIcon(home.get().workspace, "Music").getCurrentTextColor());
    }

    @Test
    public void labelsTurnDarkOnABrightWallpaper() throws Exception {
        install("com.example.music", "Music", null);
        Bitmap bright = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bright.eraseColor(Color.rgb(240, 240, 230));
        WallpaperManager.getInstance(app).setBitmap(bright, null, true, WallpaperManager.FLAG_SYSTEM);
        Launcher launcher = start();
        assertEquals(0xFF444444, findIcon(launcher.workspace, "Music").getCurrentTextColor());
    }

    @Test
    public void theFirstStartShowsTheWelcomeOnce() {
        // On a fresh app the welcome view shows. Clicking start and then skip removes it from the
        // hierarchy and stores FIRST_RUN_KEY as true in the launcher's prefs.
        Launcher launcher = start();
        View welcome = launcher.findViewById(R.id.welcome_view);
        assertTrue(welcome.isShown());
        launcher.findViewById(R.id.start).performClick();
        settle(launcher);
        launcher.findViewById(R.id.skip).performClick();
        settle(launcher);
        assertNull(launcher.findViewById(R.id.welcome_view));
        assertTrue(launcher.prefs.getBoolean(Launcher.FIRST_RUN_KEY, false));

        // A second launcher in the same test shares those prefs, so the welcome must not come
        // back.
        Launcher next = start();
        assertNull(next.findViewById(R.id.welcome_view));
    }

    @Test
    public void twoHotseatRowsAtOneRankShowOnlyTheFirst() {
        install("com.example.music", "Music", null);
        install("com.example.notes", "Notes", null);
        Launcher launcher = start();
        // Two favorites rows are inserted directly into the same hotseat slot (container -101,
        // screen 3, cell 3,0). The loader is then reset and restarted so that it reads them.
        for (String pkg : new String[]{"com.example.music", "com.example.notes"}) {
            ContentValues row = new ContentValues();
            row.put("itemType", 0);
            row.put("container", -101);
            row.put("screen", 3);
            row.put("cellX", 3);
            row.put("cellY", 0);
            row.put("title", pkg);
            row.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(pkg, pkg + ".MainActivity")).toUri(0));
            app.getContentResolver().insert(ActivityNames.Favorites.CONTENT_URI, row);
        }
        launcher.model.stopLoaderAndReset(false);
        launcher.model.startLoader(false, -1);
        settle(launcher);
        ViewGroup hotseatItems = launcher.hotseat.getLayout().getShortcutsAndWidgets();
        int atRank = 0;
        for (int i = 0; i < hotseatItems.getChildCount(); i++) {
            // The test treats screenId as the hotseat rank, so it counts the children whose tag
            // has screenId 3; only one of the two rows may be shown.
            if (((unnamed.ItemInfo) hotseatItems.getChildAt(i).getTag()).screenId == 3) {
                atRank++;
            }
        }
        assertEquals(1, atRank);
    }

    /**
     * Builds the launcher as the system does, from a MAIN intent in the HOME category, and runs
     * setup through create, start and resume. It then settles, so that items are bound before a
     * test looks for icons.
     */
    static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        settle(launcher);
        return launcher;
    }

    /**
     * Lets the loader thread, the background handler and the binds they queue on the main thread
     * finish, round by round, since each may hand work to the others; meanwhile the screen draws
     * frames as a display would (Robolectric draws none itself).
     */
    static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap rejects a zero width
        // or height, which the decor has before it is laid out.
        Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
            Bitmap.Config.ARGB_8888));
        for (int round = 0; round < 5; round++) {
            // The latch reaches zero only after both the loader thread and the background handler
            // have run this runnable, so all work queued on them earlier has finished. await stops
            // after 10 seconds even if it has not, and the round goes on.
            final CountDownLatch done = new CountDownLatch(2);
            Runnable countDown = new Runnable() {
                @Override
                public void run() {
                    done.countDown();
                }
            };
            LauncherModel.postToLoaderThread(countDown);
            BackgroundHandler.getInstance().post(countDown);
            try {
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Forty 16 ms frames advance the main looper clock by 640 ms per round, running the
            // posted binds and animations. Each frame also fires onDraw listeners and draws the
            // decor into the offscreen canvas, giving 3.2 s of simulated time over 5 rounds.
            for (int frame = 0; frame < 40; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                decor.getViewTreeObserver().dispatchOnDraw();
                decor.draw(screen);
            }
        }
    }

    /**
     * Depth-first search from view for the first BubbleTextView whose text equals label exactly.
     * It returns null when none matches, which tests use to check that an icon is gone.
     */
    static BubbleTextView findIcon(View view, String label) {
        if (view instanceof BubbleTextView && label.equals(((BubbleTextView) view).getText().toString())) {
            return (BubbleTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BubbleTextView found = findIcon(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Installs an app with a launcher activity, which also handles the given intent when there is one. */
    public static void install(String pkg, String label, Intent handles) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.enabled = true;
        spm.installPackage(info);
        // addActivityIfNotPresent returns the ActivityInfo it registered, or the one already
        // there, so the label and applicationInfo set on it show up in later resolutions.
        ActivityInfo activity = spm.addActivityIfNotPresent(main);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, launcher);
        if (handles != null) {
            // The extra filter copies only the action of handles and adds CATEGORY_DEFAULT, which
            // implicit activity starts need; any categories or data on handles are ignored.
            IntentFilter filter = new IntentFilter(handles.getAction());
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            spm.addIntentFilterForActivity(main, filter);
        }
    }
}
