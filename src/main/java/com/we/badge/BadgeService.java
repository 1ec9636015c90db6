package com.we.badge;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;

import unnamed.BadgeProvider;

/**
 * Keeps the badge table in step with the phone's unread items: new missed calls on the dialer's
 * icon and unread messages on the messaging app's icon. Started with the process.
 */
public class BadgeService extends Service {
    static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private ContentObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                updateBadges();
            }
        };
        ContentResolver cr = getContentResolver();
        cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
        cr.registerContentObserver(SMS_INBOX, true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateBadges();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void updateBadges() {
        boolean changed = writeBadge(new Intent(Intent.ACTION_DIAL),
            count(CallLog.Calls.CONTENT_URI, "type=? AND new=1", new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)}));
        changed |= writeBadge(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), count(SMS_INBOX, "read=0", null));
        if (changed) {
            getContentResolver().notifyChange(BadgeProvider.Badges.CONTENT_URI, null);
        }
    }

    private int count(Uri uri, String selection, String[] args) {
        try (Cursor c = getContentResolver().query(uri, new String[]{"_id"}, selection, args, null)) {
            return c == null ? 0 : c.getCount();
        } catch (RuntimeException e) {
            // no such provider, or no permission to read it
            return 0;
        }
    }

    /** Stores the count on the launcher activity of the app handling the intent; true when it changed. */
    private boolean writeBadge(Intent handler, int count) {
        ResolveInfo info = getPackageManager().resolveActivity(handler, 0);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(info.activityInfo.packageName);
        if (launch == null || launch.getComponent() == null) {
            return false;
        }
        ComponentName cn = launch.getComponent();
        ContentResolver cr = getContentResolver();
        String[] args = {cn.getPackageName(), cn.getClassName()};
        ContentValues values = new ContentValues();
        values.put("_count", count);
        try (Cursor c = cr.query(BadgeProvider.Badges.CONTENT_URI, new String[]{"_id", "_count"},
            "packageName=? AND className=?", args, null)) {
            if (c != null && c.moveToFirst()) {
                if (c.getInt(1) == count) {
                    return false;
                }
                cr.update(BadgeProvider.Badges.CONTENT_URI, values, "_id=?", new String[]{c.getString(0)});
                return true;
            }
        }
        values.put("packageName", cn.getPackageName());
        values.put("className", cn.getClassName());
        cr.insert(BadgeProvider.Badges.CONTENT_URI, values);
        return true;
    }
}
