/*
 * Finds launcher shortcuts that have no category yet, asks a market service for their categories
 * in batches, stores the answers locally and then announces the result with a notification.
 * CategoryRequest.run does the work. It checks the network and a throttle interval, then reads
 * shortcut intents from the favorites provider. It keeps only the package names that AppIconStore
 * does not already report, and sends one binary request per 60 packages. The response callbacks
 * share the package list, a per-batch flag array and the manager's pendingCount. The notification
 * fires only when every batch has answered and at least one category arrived.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.launcher.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyManager {
    /**
     * Single shared instance, created by getInstance on its first call without synchronization.
     */
    private static ClassifyManager instance;
    /**
     * Running total of category rows received in one request round. It is reset to 0 before the
     * batches are sent and added to by each batch callback.
     */
    int pendingCount;

    private ClassifyManager() {
    }

    /**
     * The private constructor makes this the only way to obtain the manager.
     */
    public static ClassifyManager getInstance() {
        if (instance == null) {
            instance = new ClassifyManager();
        }
        return instance;
    }

    /**
     * Sets the "classify.update" flag in a private preferences file named after this class. commit
     * writes it synchronously before returning.
     */
    public static void markUpdated(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(ClassifyManager.class.getName(), Context.MODE_PRIVATE).edit();
        edit.putBoolean("classify.update", true);
        edit.commit();
    }

    /**
     * Glide's get() blocks until the image is loaded, so this must be called off the main thread.
     */
    public static void showNotification() {
        Context context = App.context;
        ConfigManager.getInstance();
        // Card type 7 selects the classify promotion. When no card exists, nothing is shown.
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
            // A missing icon URL or a failed load falls back to the bundled classify icon.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_classify);
            }
            // Tapping sends the CLASSIFY broadcast. Notification id 7 replaces an earlier classify
            // notification instead of adding another.
            PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, new Intent("com.talrolor.action.CLASSIFY"), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification_cyber_small).setLargeIcon(bitmap).setContentTitle(randomCard.title)
                    .setContentText(randomCard.content).setAutoCancel(true).setContentIntent(broadcast);
            ((NotificationManager) context.getSystemService("notification")).notify(7, builder.build());
        }
    }

    /**
     * Holds the manager whose pendingCount the batch callbacks update.
     */
    public static final class CategoryRequest implements Runnable {
        final ClassifyManager classifyManager;

        public CategoryRequest(ClassifyManager classifyManager) {
            this.classifyManager = classifyManager;
        }

        @Override
        public final void run() {
            App.getInstance();
            Context context = App.context;
            // Example of the throttle: 24 hours becomes 24*60*60*1000 = 86,400,000 ms, measured
            // from the last stored request time.
            if (NetworkUtil.isNetworkAvailable(context) && System.currentTimeMillis() - Preferences.getLong2("we://classify.request.time") >= Preferences.getInt("classify.delay.request.hours") * 60 * 60 * 1000) {
                ContentResolver contentResolver = context.getContentResolver();
                String[] selectionArgs = new String[]{"0", "-100"};
                String[] projection = new String[]{"_id", "intent", "title", "flag"};
                final ArrayList<String> packages = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    // Selects rows with itemType 0, container -100 and folderCategory 0, reading
                    // their intent URIs.
                    cursor = contentResolver.query(ActivityNames.Favorites.CONTENT_URI, projection, "itemType=? AND container=? AND folderCategory=0", selectionArgs, null);
                    // A missing column throws here, and so does a null cursor. The catch below
                    // closes the cursor and keeps the packages gathered so far, which is none at
                    // this point, so nothing is requested.
                    int intentIndex = cursor.getColumnIndexOrThrow("intent");
                    int flagIndex = cursor.getColumnIndexOrThrow("flag");
                    int titleIndex = cursor.getColumnIndex("title");
                    while (cursor.moveToNext()) {
                        String uri = cursor.getString(intentIndex);
                        cursor.getInt(flagIndex);
                        cursor.getString(titleIndex);
                        ComponentName component;
                        try {
                            // Unparsable intent URIs are skipped. Intents without an explicit
                            // component add no package.
                            component = Intent.parseUri(uri, 0).getComponent();
                        } catch (URISyntaxException e) {
                            continue;
                        }
                        if (component != null) {
                            packages.add(component.getPackageName());
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
                if (packages.size() != 0) {
                    // Packages AppIconStore already has are removed, so only unknown ones are
                    // requested. remove drops one occurrence per match, so a package listed twice
                    // keeps one copy.
                    for (String packageName : AppIconStore.instance.getExistingPackages(packages)) {
                        if (packages.contains(packageName)) {
                            packages.remove(packageName);
                        }
                    }
                    // The anonymous Runnable is called directly with run(). The batches are
                    // therefore sent on the current thread, after the network is checked a second
                    // time.
                    new Runnable() {
                        @Override
                        public final void run() {
                            App.getInstance();
                            if (NetworkUtil.isNetworkAvailable(App.context)) {
                                classifyManager.pendingCount = 0;
                                // packages are requested in chunks of 60
                                final int chunkCount = (int) Math.ceil((double) (((float) packages.size()) * 1.0f / 60.0f));
                                // Example: 130 packages give ceil(130/60) = 3 batches of 60, 60
                                // and 10, so there are three flags, all starting false. A flag is
                                // set only after its batch's rows are stored.
                                final boolean[] finished = new boolean[chunkCount];
                                for (int i = 0; i < chunkCount; i++) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    for (int i2 = 0; i2 < 60; i2++) {
                                        int index = (i * 60) + i2;
                                        if (index >= packages.size()) {
                                            break;
                                        }
                                        stringBuilder.append(packages.get(index));
                                        stringBuilder.append(",");
                                    }
                                    if (stringBuilder.length() > 0) {
                                        // Drops the trailing comma. The length check keeps an
                                        // empty batch from being sent.
                                        String packs = stringBuilder.substring(0, stringBuilder.length() - 1);
                                        String url = ParamCrypto.getUrl(ApiEndpoint.MARKET);
                                        Map<String, String> hashMap = new HashMap<String, String>();
                                        hashMap.put("method", "market_getcategories");
                                        hashMap.put("packs", packs);
                                        hashMap.put("td", "pack");
                                        final ContentValues contentValues = new ContentValues();
                                        // Copied into a final local so the callback marks its own
                                        // batch's flag.
                                        final int chunkIndex = i;
                                        RequestManager.getInstance().binaryRequest(url, new ResponseCallback() {
                                            @Override
                                            public final void onResponse(byte[] data) throws Exception {
                                                CategoryListResponse categoryListResponse = new CategoryListResponse();
                                                categoryListResponse.decode(data);
                                                List<CategoryItem> categories = categoryListResponse.items;
                                                for (int i = 0; i < categories.size(); i++) {
                                                    CategoryItem categoryItem = categories.get(i);
                                                    // One ContentValues object is shared by every row of
                                                    // this response, so it is cleared before each row.
                                                    // Each category becomes a row in table "a", with the
                                                    // id under "i" and the name under "p".
                                                    contentValues.clear();
                                                    contentValues.put("i", categoryItem.categoryId);
                                                    contentValues.put("p", categoryItem.name);
                                                    AppIconStore.instance.appDb.insert("a", null, contentValues);
                                                }
                                                // Responses may arrive in any order. The
                                                // notification appears only after the last
                                                // outstanding flag is set, and only if the combined
                                                // row count is above zero.
                                                classifyManager.pendingCount += categories.size();
                                                finished[chunkIndex] = true;
                                                boolean allFinished = true;
                                                for (boolean done : finished) {
                                                    allFinished &= done;
                                                }
                                                if (allFinished && classifyManager.pendingCount > 0) {
                                                    ClassifyManager.showNotification();
                                                }
                                                // The request time is saved on each successful
                                                // response. A failing batch reaches the empty
                                                // onError, so it never sets its flag and never saves
                                                // the time, and the notification is skipped for that
                                                // round.
                                                Preferences.putLong("we://classify.request.time", System.currentTimeMillis());
                                            }

                                            @Override
                                            public final void onError(VolleyError error) {
                                            }
                                        }, hashMap);
                                    }
                                }
                            }
                        }
                    }.run();
                }
            }
        }
    }
}
