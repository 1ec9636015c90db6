package unnamed;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

import com.talrolor.launcher.R;

/** Puts a loaded bitmap into a notification's R.id.notification_icon and posts the notification again. */
public final class NotificationTarget extends com.bumptech.glide.request.target.NotificationTarget {
    public NotificationTarget(Context context, RemoteViews remoteViews, Notification notification, int notificationId) {
        super(context, remoteViews, R.id.notification_icon, notification, notificationId);
    }
}
