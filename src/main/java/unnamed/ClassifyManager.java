package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.launcher.R;

public class ClassifyManager {
    private static ClassifyManager instance;
    int pendingCount;

    private ClassifyManager() {
    }

    public static ClassifyManager getInstance() {
        if (instance == null) {
            instance = new ClassifyManager();
        }
        return instance;
    }

    public static void markUpdated(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(ClassifyManager.class.getName(), 0).edit();
        edit.putBoolean("classify.update", true);
        edit.commit();
    }

    public static void showNotification() {
        Context context = App.context;
        ConfigManager.getInstance();
        PromoCard randomCard = ConfigManager.getRandomCard(7);
        if (randomCard != null) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(randomCard.icon)) {
                try {
                    bitmap = Glide.with(context).load(randomCard.icon).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(-1, -1).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_classify);
            }
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent("com.talrolor.action.CLASSIFY"), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification_cyber_small).setLargeIcon(bitmap).setContentTitle(randomCard.title)
                    .setContentText(randomCard.content).setAutoCancel(true).setContentIntent(broadcast);
            ((NotificationManager) context.getSystemService("notification")).notify(7, builder.build());
        }
    }
}
