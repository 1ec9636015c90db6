/*
 * When a broadcast arrives and this launcher is not the default, posts notification 10 built from
 * one random type-10 row of the system-notification provider. The row supplies the title, content,
 * icon source and background colour. The icon is loaded synchronously through ImageLoader, with
 * the app's launcher bitmap as the fallback. Tapping the notification sends the
 * CYBER_RESET_DEFAULT broadcast. Nothing is posted if the query fails or yields no title or
 * content.
 */
package com.we.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.talrolor.launcher.R;

import unnamed.App;
import unnamed.DefaultLauncherHelper;
import unnamed.ImageLoader;
import unnamed.NotificationUris;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DefaultLauncherHelper.isOwnLauncherDefault(context)) {
            // App.init prepares App.context, which every later call uses instead of the receiver's
            // context.
            App.init();

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.context);
            Bitmap largeImage = null;

            // This fallback colour is used when no row is read.
            int bg = 65535;

            String title = null, content = null, icon = null;

            ContentResolver contentResolver = App.context.getContentResolver();

            Cursor data = null;
            try {
                // The LIMIT rides in the sort clause, so the provider returns at most one random
                // row. A null cursor throws at moveToFirst and is caught and logged below.
                data = contentResolver.query(NotificationUris.SystemNotification.SYSTEM_URI, null, "type=10", null, "RANDOM() LIMIT 1");

                if (data.moveToFirst()) {
                    data.getLong(data.getColumnIndex("_id"));
                    title = data.getString(data.getColumnIndex("title"));
                    content = data.getString(data.getColumnIndex("content"));
                    icon = data.getString(data.getColumnIndex("icon"));
                    bg = data.getInt(data.getColumnIndex("background"));
                }
            } catch (Exception e) {
                // Any failure, such as a missing column, keeps whatever fields were read before
                // it; the title and content check below then decides whether to post.
                e.printStackTrace();
            } finally {
                if (data != null) {
                    data.close();
                }
            }


            if (!TextUtils.isEmpty(icon)) {
                try {
                    // get() blocks until the bitmap is loaded. Any failure is logged and falls
                    // back to the launcher icon below.
                    largeImage = ImageLoader.with(App.context).load(icon).asBitmap().override(-1, -1).get();
                } catch (Exception e) {
                    largeImage = null;
                    e.printStackTrace();
                }
            }

            if (largeImage == null) {
                largeImage = BitmapFactory.decodeResource(App.context.getResources(), R.mipmap.ic_launcher_home);
            }

            // This check comes after the image work, so a row without a title or content still
            // costs the icon load before returning silently.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                return;
            }

            mBuilder.setLargeIcon(largeImage);
            mBuilder.setSmallIcon(R.drawable.ic_notification_cyber_small);
            // Title and content are parsed as HTML, so provider text can carry markup; the content
            // is also shown expanded through BigTextStyle.
            mBuilder.setContentTitle(Html.fromHtml(title));
            mBuilder.setContentText(Html.fromHtml(content));
            mBuilder.setAutoCancel(true);

            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(content)));

            Intent i = new Intent("com.talrolor.action.CYBER_RESET_DEFAULT");
            // Request code 0 with FLAG_UPDATE_CURRENT makes every post share one PendingIntent for
            // this broadcast.
            PendingIntent intentPending = PendingIntent.getBroadcast(App.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(intentPending);

            mBuilder.setColor(bg);

            Notification notification = mBuilder.build();
            NotificationManager mNotifyMgr = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 10 makes each new post replace the previous notification instead of
            // stacking.
            mNotifyMgr.notify(10, notification);
        }
    }
}
