/*
 * Measures device memory, frees some by ending background processes, and posts a throttled
 * notification showing how much memory is in use. The total is read once from /proc/meminfo when
 * the class loads. The available amount comes from ActivityManager on each call. getUsedPercent
 * combines the two, and scheduleNotification places that percentage in a promotion card's title.
 * boost reports the freed amount in megabytes through BoostListener, while boostMem returns it in
 * bytes.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.talrolor.launcher.R;
import com.we.launcher.LauncherModel;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MemoryBooster {
    /**
     * Total memory in bytes. It stays 0 when /proc/meminfo cannot be read or parsed.
     */
    private static final double totalMemory;

    static {
        new DecimalFormat("#.##");
        double d = 0.0;
        try {
            // the first line of /proc/meminfo holds the total memory in kB
            RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/meminfo", "r");
            // Keeps the last run of digits on the line, so "MemTotal: 3849124 kB" yields 3849124,
            // and multiplying by 1024 gives bytes. A line with no digits leaves an empty string,
            // whose parse throws and leaves the total at 0.
            Matcher matcher = Pattern.compile("(\\d+)").matcher(randomAccessFile.readLine());
            String totalKb = "";
            while (matcher.find()) {
                totalKb = matcher.group(1);
            }
            randomAccessFile.close();
            d = Double.parseDouble(totalKb) * 1024.0;
        } catch (Exception e) {
        }
        totalMemory = d;
    }

    /**
     * Ends the background processes of each running process, then of each installed app except
     * this one. It compares available memory before and after.
     */
    public static void boost(Context context, BoostListener boostListener) {
        List<ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(0);
        long availableMemory = MemoryBooster.getAvailableMemory(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            activityManager.killBackgroundProcesses(runningAppProcessInfo.processName);
        }
        for (ApplicationInfo applicationInfo : installedApplications) {
            if (!applicationInfo.processName.equalsIgnoreCase(context.getPackageName())) {
                activityManager.killBackgroundProcesses(applicationInfo.processName);
            }
        }
        long availableMemoryAfter = MemoryBooster.getAvailableMemory(context);
        if (boostListener != null) {
            // The difference is divided by 1,000,000 and never reported below 41. Freeing
            // 25,000,000 bytes reports "41", and freeing 120,500,000 bytes reports "120".
            String freedMb = String.valueOf(Math.max((availableMemoryAfter - availableMemory) / 1000000L, 41L));
            boostListener.onBoosted(freedMb);
        }
    }

    /** Ends the background processes and returns the bytes freed. */
    public static long boostMem(Context context) {
        long before = getAvailableMemory(context);
        boost(context, null);
        // Can be negative if other processes take memory in the meantime. The listener is null
        // here, so boost reports nothing itself.
        return getAvailableMemory(context) - before;
    }

    public static long getAvailableMemory(Context context) {
        // -1 is returned when an OutOfMemoryError interrupts the query.
        long j = -1;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            j = memoryInfo.availMem;
        } catch (OutOfMemoryError e) {
        }
        return j;
    }

    public static double getTotalMemory() {
        return totalMemory;
    }

    public static int getUsedPercent(Context context) {
        // The available bytes pass through a float, keeping about seven significant digits.
        // Example: a total of 4,000,000,000 and 1,000,000,000 available give ceil(75.0) = 75.
        double availableMemory = (double) (1.0F * ((float) getAvailableMemory(context)));
        double d = totalMemory;
        return (int) Math.ceil(((d - availableMemory) / d) * 100.0);
    }

    public static void scheduleNotification() {
        // Runs on the launcher's loader thread, which keeps Glide's blocking get() off the main
        // thread. Any Exception is printed and dropped.
        LauncherModel.postToLoaderThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    App.getInstance();
                    Context context = App.context;
                    int i = Preferences.getInt("booter.delay.notification.minute");
                    Preferences.getInstance();
                    // Example of the throttle: 60 minutes gives 3,600,000 ms since the last stored
                    // notification time.
                    if (System.currentTimeMillis() - Preferences.getLong2("we://booster.notification.time") >= i * 60 * 1000L) {
                        int usedPercent = MemoryBooster.getUsedPercent(context);
                        ConfigManager.getInstance();
                        PromoCard randomCard = ConfigManager.getRandomCard(1);
                        if (randomCard != null) {
                            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.booster_notification_view);
                            Bitmap icon;
                            if (!TextUtils.isEmpty(randomCard.icon)) {
                                try {
                                    icon = (Bitmap) Glide.with(context).load(randomCard.icon).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(-1, -1).get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    icon = null;
                                }
                            } else {
                                icon = null;
                            }
                            if (icon == null) {
                                icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_booster);
                            }
                            remoteViews.setImageViewBitmap(R.id.icon_iv, icon);
                            // The card title is a format string that receives the percentage, for
                            // example 75 becomes "75%". The title, content and button text are all
                            // parsed as HTML.
                            remoteViews.setTextViewText(R.id.title_tv, Html.fromHtml(String.format(randomCard.title, usedPercent + "%")));
                            remoteViews.setTextViewText(R.id.content_tv, Html.fromHtml(randomCard.content));
                            remoteViews.setTextViewText(R.id.action_tv, Html.fromHtml(randomCard.button));
                            // The action text sends the CYBER_BOOST broadcast. FLAG_CANCEL_CURRENT
                            // replaces any earlier pending intent for it.
                            remoteViews.setOnClickPendingIntent(R.id.action_tv, PendingIntent.getBroadcast(context, 0, new Intent("com.talrolor.action.CYBER_BOOST"), PendingIntent.FLAG_CANCEL_CURRENT));
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.ic_notification_booster_small).setContent(remoteViews).setAutoCancel(true);
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                            Notification build = builder.build();
                            // 16 is Notification.FLAG_AUTO_CANCEL, set on the built notification
                            // in addition to setAutoCancel.
                            build.flags |= 16;
                            Preferences.getInstance();
                            // The time is stored before notify, so a failure in notify still
                            // starts a new waiting period.
                            Preferences.putLong("we://booster.notification.time", System.currentTimeMillis());
                            notificationManager.notify(1, build);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the freed memory from boost as a megabyte count in string form.
     */
    public interface BoostListener {
        void onBoosted(String str);
    }
}
