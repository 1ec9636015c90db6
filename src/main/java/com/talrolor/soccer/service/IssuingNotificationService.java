/*
 * Shows an "upcoming match" notification for the match described in a bundle.
 * NotificationInfoReceiver takes the bundle from a broadcast and starts the service with it.
 * onStartCommand posts a custom-layout notification that opens SoccerActivity with the same bundle
 * when tapped. It then has Glide load the league logo into a NotificationTarget holding the same
 * views, notification and id. The match id is both the notification id and the PendingIntent
 * request code, so a repeat for the same match replaces the earlier notification.
 */
package com.talrolor.soccer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.talrolor.launcher.R;
import com.talrolor.soccer.mvp.view.activity.SoccerActivity;

import unnamed.NotificationTarget;
import unnamed.ServerSetting;

public class IssuingNotificationService extends Service {

    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Fetched once per service instance and reused by every start command.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so the service works only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // get Bundle from intent
            Bundle incomingBundle = intent.getBundleExtra("Notification Bundle");
            if (incomingBundle != null) {

                // getLong gives 0 when the id is missing, and the later int casts keep only the
                // low 32 bits of the id.
                long counter = incomingBundle.getLong("Match Id");
                String leagueLogo = incomingBundle.getString("League Logo");
                String homeTeamName = incomingBundle.getString("Home Team Name");
                String awayTeamName = incomingBundle.getString("Away Team Name");

                // The TaskStackBuilder puts SoccerActivity's declared parent under it, so back
                // leads there. If a pending intent already exists for this match id,
                // FLAG_UPDATE_CURRENT replaces its extras with this bundle.
                RemoteViews notificationLayout = new RemoteViews(getPackageName(),
                        R.layout.notification_incoming_match);

                // create basic intent
                Intent basicNotifyIntent = new Intent(getApplicationContext(), SoccerActivity.class);
                // set intent to create target destination
                basicNotifyIntent.putExtra("Notification Bundle", incomingBundle);
                // create TaskStackBuilder with Application context
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getApplicationContext());
                // add parent stack
                taskStackBuilder.addParentStack(SoccerActivity.class);
                // add basicNotifyIntent to stack builder
                taskStackBuilder.addNextIntent(basicNotifyIntent);
                // get last PendingIntent from stack builder
                PendingIntent pendingIntent = taskStackBuilder.getPendingIntent((int) counter, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                // Auto-cancel removes the notification when it is tapped, and the custom layout
                // replaces the standard content area.
                builder.setSmallIcon(R.drawable.default_logo)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setContent(notificationLayout)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

                // The views are filled before build, so the first posted notification already
                // shows the default icon and the match names. A missing team name appears as the
                // text null.
                notificationLayout.setImageViewResource(R.id.notification_icon, R.drawable.default_logo);
                notificationLayout.setTextViewText(R.id.title_notification, getString(R.string.notification_upcoming_match));
                notificationLayout.setTextViewText(R.id.content_notification, homeTeamName + " vs " + awayTeamName);

                Notification notification = builder.build();
                // The notification is posted with the placeholder icon so it appears without
                // waiting for the logo download.
                notificationManager.notify((int) counter, notification);
                // create NotificationTarget with application context, remote views to load with loaded image,
                // notification to reload and notification id.
                NotificationTarget notificationTarget =
                        new NotificationTarget(
                                getApplicationContext(),
                                notificationLayout,
                                notification,
                                (int) counter);

                // load the league logo into the notification
                Glide.with(getApplicationContext())
                        .load(ServerSetting.rewrite("http://static.example/soccer/logo/" + leagueLogo))
                        .asBitmap()
                        .centerCrop()
                        .into(notificationTarget);
            }
        }

        // Returns the base Service result. A restart by the system delivers a null intent, which
        // the check above skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Forwards the broadcast's bundle to the service, or null when there is none. The service
     * ignores a start without a bundle.
     */
    public static class NotificationInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = null;
            // get Bundle of the match from the received broadcast
            if (intent != null) {
                bundle = intent.getBundleExtra("Notification Bundle");
            }

            // create intent to start Service
            Intent startSchedulerServiceIntent = new Intent(context, IssuingNotificationService.class);
            // put Bundle into its intent
            startSchedulerServiceIntent.putExtra("Notification Bundle", bundle);

            // start service, service will show the notification
            context.startService(startSchedulerServiceIntent);
        }
    }

}
