/*
 * Singleton that runs a two-step gift request when the tutorial gift preference is nonzero. A JSON
 * request first returns an ip, which is then sent in a message-pack user_getfirstgift request
 * whose reply rewrites the stored user session and, on success, schedules a gift notification a
 * minute later. The requesting flag keeps one chain in flight and is cleared where each branch
 * ends, while retryCount caps retries of the first request at three. showGiftNotification reads
 * one random row of a given type from the notification content provider and posts it with an icon
 * loaded through Glide.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.talrolor.launcher.R;

import java.util.HashMap;

import org.json.JSONObject;

public final class GiftNotifier {
    private static GiftNotifier instance;
    /**
     * No code here resets this, so once three retries have run, later failures are not retried.
     */
    int retryCount = 0;
    /**
     * True while a request chain is in flight; requestGiftNumber returns at once while it is set.
     */
    boolean requesting = false;

    private GiftNotifier() {
    }

    public static GiftNotifier getInstance() {
        if (instance == null) {
            instance = new GiftNotifier();
        }
        return instance;
    }

    public final void requestGiftNumber() {
        // A preference value of 0 disables the request entirely.
        if (Preferences.getInt("tutorial.gift.ennable") == 0 || requesting) {
            return;
        }
        requesting = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "YOUR_USERNAME");
        params.put("password", "YOUR_PASSWORD");
        RequestManager.getInstance().jsonRequest("https://gift.example/get-number", new JsonListener() {
            @Override
            public void awaitReady() {
                // cleared first so the retried request is not skipped
                requesting = false;
                // With retryCount at 2 it becomes 3 and one more request goes out; after that,
                // calls only clear the flag.
                if (retryCount < 3) {
                    retryCount++;
                    try {
                        // The sleep blocks whichever thread delivered this callback for two
                        // seconds before the new request starts.
                        Thread.sleep(2000);
                        requestGiftNumber();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onJsonLoaded(JSONObject object) throws Exception {
                new StringBuilder("onRespose: ").append(object);
                int errorCode = object.getInt("errorCode");
                // Only errorCode 0 continues; any other code ends the chain here.
                if (errorCode == 0) {
                    String internalIp = object.getString("ip");
                    final GiftNotifier notifier = GiftNotifier.this;
                    // An empty ip ends the chain without sending the second request.
                    if (!TextUtils.isEmpty(internalIp)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("method", "user_getfirstgift");
                        params.put("internalIp", internalIp);
                        params.put("td", "pack");
                        String url = ParamCrypto.getUrl(ApiEndpoint.USER);
                        ResponseCallback responseHandler = new ResponseCallback() {
                            @Override
                            public void onResponse(byte[] response) {
                                MessagePackResponse responseParser = new MessagePackResponse() {
                                    @Override
                                    protected final void parseBody() throws Exception {
                                        // Reply layout is an outer array holding the success int
                                        // and then a nested array of session fields, read in this
                                        // fixed order: id, name, phone, email, avatar, token,
                                        // level, verified flag, referral code. Reordering either
                                        // side assigns values to the wrong fields.
                                        mBody.unpackArrayHeader();
                                        int success = mBody.unpackInt();
                                        mBody.unpackArrayHeader();
                                        UserSession session = UserManager.getInstance().getSession();
                                        session.id = mBody.unpackString();
                                        session.name = mBody.unpackString();
                                        session.phone = mBody.unpackString();
                                        session.email = mBody.unpackString();
                                        session.avatar = mBody.unpackString();
                                        session.token = mBody.unpackString();
                                        session.level = mBody.unpackString();
                                        session.isVerified = mBody.unpackBoolean();
                                        session.referralCode = mBody.unpackString();
                                        // The session is saved and handed to UserManager before
                                        // success is checked, so it updates even when success is
                                        // not 1.
                                        session.save();
                                        UserManager.getInstance().setSession(session);
                                        notifier.requesting = false;
                                        if (success == 1) {
                                            // Notification type 11 is shown 60 s (60 * 1000 ms)
                                            // later, without holding the thread that parses.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GiftNotifier.showGiftNotification(11);
                                                }
                                            }, 60 * 1000);
                                        }
                                    }

                                    @Override
                                    protected final void error(int errorCode, String message) {
                                        super.error(errorCode, message);
                                        // Clearing the flag on a parse error lets a later
                                        // requestGiftNumber call start a new chain.
                                        notifier.requesting = false;
                                    }
                                };
                                try {
                                    responseParser.decode(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                notifier.requesting = false;
                            }
                        };
                        RequestManager.getInstance().binaryRequest(url, responseHandler, params);
                    } else {
                        notifier.requesting = false;
                    }
                } else {
                    requesting = false;
                }
            }
        }, params);
    }

    /**
     * Posts a notification whose id is the type, so each call for the same type replaces the
     * previous notification of that type. Nothing is posted if no row with a title and content is
     * found.
     */
    public static void showGiftNotification(int type) {
        Context context = App.context;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        ContentResolver resolver = context.getContentResolver();
        long id = 0;
        String title = null, content = null, icon = null;
        // default color when no row could be read
        int background = 65535;
        Cursor cursor = null;
        try {
            // The sort string appends LIMIT 1 after RANDOM(), so a SQLite-backed provider returns
            // one random row of this type.
            cursor = resolver.query(NotificationUris.SystemNotification.SYSTEM_URI, null, "type=" + type, null, "RANDOM() LIMIT 1");
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                title = cursor.getString(cursor.getColumnIndex("title"));
                content = cursor.getString(cursor.getColumnIndex("content"));
                icon = cursor.getString(cursor.getColumnIndex("icon"));
                background = cursor.getInt(cursor.getColumnIndex("background"));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Bitmap iconBitmap = null;
        if (!TextUtils.isEmpty(icon)) {
            try {
                // get() blocks until the image load finishes. Any failure leaves iconBitmap null,
                // so the bundled gift drawable is used instead.
                iconBitmap = Glide
                        .with(context)
                        .load(ServerSetting.rewrite(icon))
                        .asBitmap()
                        .into(-1, -1)
                        .get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_gift);
        }
        // This check comes after the icon work, so the icon is loaded even when no notification is
        // then posted.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        mBuilder.setLargeIcon(iconBitmap);
        mBuilder.setSmallIcon(R.drawable.ic_notification_gift_small);
        mBuilder.setContentTitle(Html.fromHtml(title));
        mBuilder.setContentText(Html.fromHtml(content));
        mBuilder.setAutoCancel(true);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(content)));
        mBuilder.setColor(background);
        Notification notification = mBuilder.build();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(type, notification);
    }

}
