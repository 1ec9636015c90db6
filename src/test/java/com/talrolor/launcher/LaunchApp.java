package com.talrolor.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Starts the app for a person, outside any test run: boots Robolectric (through JUnitCore, which is the
 * supported way to get a Robolectric sandbox), resolves the HOME/LAUNCHER activity from the manifest,
 * starts it, prints what is on screen and writes a screenshot. Before the start it installs a few apps on
 * the device and gives it a location (the host's part: a phone comes with apps and knows where it is), and after it the person skips the first-run welcome
 * and swipes to the page where the installed apps were placed.
 * Run: mvn -q test-compile exec:java   (screenshot path: -Dlaunch.screenshot=...)
 */
public final class LaunchApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure f : result.getFailures()) {
            System.err.println("launch failed: " + f.getMessage());
            f.getException().printStackTrace();
        }
        // Robolectric leaves non-daemon threads ("SDK 35 Main Thread", "SharedPreferences") behind, and
        // exec:java joins every non-daemon thread before returning: without exit() the command never ends.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Not a test (surefire skips nested classes): the sandboxed body of main. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", application = com.we.launcher.LauncherApplication.class,
            shadows = com.we.launcher.LauncherTest.WallpaperShadow.class)
    public static class Session {
        @Test
        public void start() throws Exception {
            // the replacement server stands in for the app's remote servers; the one setting points requests at it
            server.ReplacementServer replacement = server.ReplacementServer.start(0);
            unnamed.Preferences.putString(unnamed.ServerSetting.KEY, replacement.url());
            android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "launchapp-device");
            com.we.base.info.DeviceInfo.init(RuntimeEnvironment.getApplication());
            installApps();
            // a phone knows where it is: location allowed, with a last-known fix (Da Nang)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            android.location.LocationManager locations = (android.location.LocationManager)
                    RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
            android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
            here.setLatitude(16.05);
            here.setLongitude(108.2);
            shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
            shadowOf(locations).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, here);
            // a phone has a wallpaper: a dark one here
            Bitmap wallpaper = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            wallpaper.eraseColor(0xFF2B3A4A);
            android.app.WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                    .setBitmap(wallpaper, null, true, android.app.WallpaperManager.FLAG_SYSTEM);
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
            if (info == null) {
                throw new IllegalStateException("no HOME activity in the manifest");
            }
            String activityName = info.activityInfo.name;
            System.out.println("HOME activity: " + activityName);
            Class<? extends android.app.Activity> cls =
                    Class.forName(activityName).asSubclass(android.app.Activity.class);

            try (ActivityController<? extends android.app.Activity> controller =
                         Robolectric.buildActivity(cls, home).setup()) {
                android.app.Activity activity = controller.get();
                View decor = activity.getWindow().getDecorView();
                settle(decor);
                View skip = decor.findViewById(com.talrolor.launcher.R.id.skip);
                if (skip != null && skip.isShown() || decor.findViewById(com.talrolor.launcher.R.id.start) != null) {
                    System.out.println("first run: the welcome shows; the person taps Start, then Skip");
                    dump(decor, "  ");
                    decor.findViewById(com.talrolor.launcher.R.id.start).performClick();
                    settle(decor);
                    decor.findViewById(com.talrolor.launcher.R.id.skip).performClick();
                    settle(decor);
                }
                View later = find(decor, activity.getString(com.talrolor.launcher.R.string.later));
                if (later != null) {
                    System.out.println("a guide shows; the person taps Later");
                    later.performClick();
                    settle(decor);
                }
                com.we.launcher.PagedView workspace = decor.findViewById(com.talrolor.launcher.R.id.workspace);
                // the news left of home loads when its page comes on screen: the person swipes there first
                workspace.snapToPage(0);
                settle(decor);
                for (int page = 0; page < workspace.getChildCount(); page++) {
                    ViewGroup items = ((com.we.launcher.CellLayout) workspace.getChildAt(page)).getShortcutsAndWidgets();
                    StringBuilder kinds = new StringBuilder();
                    for (int i = 0; i < items.getChildCount(); i++) {
                        kinds.append(' ').append(items.getChildAt(i).getClass().getSimpleName());
                    }
                    System.out.println("page " + page + ":" + kinds);
                    dump(workspace.getChildAt(page), "    ");
                }
                System.out.println("hotseat:");
                dump(decor.findViewById(com.talrolor.launcher.R.id.hotseat), "    ");
                workspace.snapToPage(workspace.getChildCount() - 1);
                settle(decor);
                System.out.println("swiped to page " + workspace.getCurrentPage());
                System.out.println("window " + decor.getWidth() + "x" + decor.getHeight() + ", title: "
                        + controller.get().getTitle());
                dump(decor, "  ");

                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(wallpaper, null, new android.graphics.Rect(0, 0, decor.getWidth(), decor.getHeight()), null);
                decor.draw(canvas);
                File out = new File(System.getProperty("launch.screenshot", "target/launch.png"));
                out.getAbsoluteFile().getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("screenshot: " + out.getAbsolutePath());
            } finally {
                replacement.stop();
            }
        }

        /**
         * Lets the loader thread and the main thread's queued binds and animations finish, drawing
         * frames as a display does (Robolectric draws none itself).
         */
        private static void settle(View decor) throws InterruptedException {
            Canvas screen = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 120; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                decor.getViewTreeObserver().dispatchOnDraw();
                decor.draw(screen);
            }
        }

        /** Phone, messages, browser, camera and two more apps, each with a launcher activity. */
        private static void installApps() {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            ShadowPackageManager spm = shadowOf(pm);
            Object[][] apps = {
                {"com.example.dialer", "Phone", new Intent(Intent.ACTION_DIAL)},
                {"com.example.messages", "Messages", new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))},
                {"com.example.browser", "Browser", new Intent(Intent.ACTION_VIEW, Uri.parse("http://"))},
                {"com.example.camera", "Camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE)},
                {"com.example.calendar", "Calendar", null},
                {"com.example.music", "Music", null},
            };
            for (Object[] app : apps) {
                String pkg = (String) app[0];
                ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.nonLocalizedLabel = (String) app[1];
                info.applicationInfo.enabled = true;
                spm.installPackage(info);
                ActivityInfo activity = spm.addActivityIfNotPresent(main);
                activity.nonLocalizedLabel = (String) app[1];
                activity.applicationInfo = info.applicationInfo;
                IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
                launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                spm.addIntentFilterForActivity(main, launcher);
                Intent handles = (Intent) app[2];
                if (handles != null) {
                    IntentFilter filter = new IntentFilter(handles.getAction());
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    if (handles.getData() != null) {
                        filter.addDataScheme(handles.getData().getScheme());
                    }
                    spm.addIntentFilterForActivity(main, filter);
                }
            }
        }

        /** The shown TextView with this text, if any. */
        private static View find(View v, String text) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = find(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static void dump(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent);
                }
            }
        }
    }
}
