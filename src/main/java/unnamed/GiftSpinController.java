/*
 * Drives a lucky-spin screen through a GiftSpinListener. refresh checks connectivity and the
 * session, restores cached spin state from the reward content provider, then asks the server for
 * fresh state and the prize list. isLoading performs a spin when day turns remain. Both server
 * replies are message-pack; each rewrites the single cached row and updates the shared spinInfo
 * and prizes fields that getSpinInfo, getAmountAt and onClick read. showLoading stops the token
 * tracker and detaches the listener.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;

import com.talrolor.launcher.R;
import com.facebook.AccessTokenTracker;
import com.we.games.GamesRewardActivity_;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class GiftSpinController implements SpinView {

    /**
     * True once a game-info reply has filled spinInfo and prizes; refresh and showLoading reset
     * it.
     */
    boolean loaded = false;

    GiftSpinListener listener;
    SpinInfo spinInfo;
    /**
     * Prize codes by wheel slot from the last game-info reply; null until one arrives.
     */
    int[] prizes;
    AccessTokenTracker tracker;

    public GiftSpinController(GiftSpinListener listener) {
        this.listener = listener;
    }

    @Override
    public final void refresh() {
        loaded = false;
        // Offline: status 0 is reported and nothing is read from the cache or sent.
        if (!NetworkUtil.isConnected(App.context)) {
            if (listener != null) {
                listener.onStatus(0);
            }
            return;
        }
        UserSession session = UserManager.getInstance().getSession();
        new StringBuilder("onResume: ").append(session != null ? session.token : null);
        // A missing session or an empty token goes to onNoSession, and no request is sent.
        if (session == null || TextUtils.isEmpty(session.token)) {
            if (listener != null) {
                listener.onNoSession();
            }
            return;
        }

        // restore the cached spin state before asking the server
        ContentResolver resolver = App.context.getContentResolver();
        Cursor cursor = null;
        try {
            // A failed query or an empty table leaves spinInfo as it was; the server request still
            // goes out.
            cursor = resolver.query(RewardContract.SpinUri.CONTENT_URI, null, null, null, null);
            int idIndex = cursor.getColumnIndex("_id");
            int pointIndex = cursor.getColumnIndex("point");
            int giftIndex = cursor.getColumnIndex("numSpin");
            int totalDayCCIndex = cursor.getColumnIndex("totalDayConsecutive");
            int lastTSIndex = cursor.getColumnIndex("lastTimeSpin");
            int addMoreIndex = cursor.getColumnIndex("addMoreSpin");
            // Only the first row is read; each reply handler deletes all rows before inserting, so
            // the cache normally holds one.
            if (cursor.moveToNext()) {
                spinInfo = new SpinInfo();
                spinInfo.id = cursor.getString(idIndex);
                spinInfo.points = cursor.getInt(pointIndex);
                // Column names differ from field names: numSpin holds dayTurns,
                // totalDayConsecutive holds bonusProgress and addMoreSpin holds bonusTurns. The
                // writes below use the same mapping.
                spinInfo.dayTurns = cursor.getInt(giftIndex);
                spinInfo.lastTimeSpin = cursor.getLong(lastTSIndex);
                spinInfo.bonusProgress = cursor.getInt(totalDayCCIndex);
                spinInfo.bonusTurns = cursor.getInt(addMoreIndex);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", "lucky_getgameinfo");
        params.put("session", session.token);
        params.put("td", "pack");
        // Same endpoint as the spin request; the method parameter selects the game-info call.
        String url = ParamCrypto.getUrl(ApiEndpoint.LUCKY_SPIN);
        ResponseCallback responseHandler = new ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                MessagePackResponse responseParser = new MessagePackResponse() {
                    @Override
                    protected final void parseBody() throws Exception {
                        try {
                            mBody.unpackArrayHeader();

                            // The game-info array holds points, day turns, bonus progress, bonus
                            // turns, a prize array and a lucky count. A count of 0 leaves state,
                            // cache and listener untouched.
                            int c = mBody.unpackArrayHeader();
                            if (c > 0) {
                                // A new SpinInfo replaces the one restored from the cache, and
                                // this reply carries no id or lastTimeSpin, so the values written
                                // below are those of a fresh SpinInfo.
                                spinInfo = new SpinInfo();
                                spinInfo.points = mBody.unpackInt();
                                spinInfo.dayTurns = mBody.unpackInt();
                                spinInfo.bonusProgress = mBody.unpackInt();
                                spinInfo.bonusTurns = mBody.unpackInt();
                                int prizeN = mBody.unpackArrayHeader();
                                String[] prizeList = new String[prizeN];
                                prizes = new int[prizeN];
                                for (int i = 0; i < prizeN; i++) {
                                    int prize = mBody.unpackInt();
                                    prizes[i] = prize;
                                    String prizeStr;
                                    // Codes 1 and 2 become localized labels; any other value is
                                    // shown as its number, so a prize of 50 becomes the label 50.
                                    if (prize == 1) {
                                        prizeStr = App.context.getString(R.string.gift_add_more);
                                    } else if (prize == 2) {
                                        prizeStr = App.context.getString(R.string.gift_bonus_10);
                                    } else {
                                        prizeStr = String.valueOf(prize);
                                    }
                                    prizeList[i] = prizeStr;
                                }
                                spinInfo.luckyCount = mBody.unpackInt();

                                ContentResolver resolver = App.context.getContentResolver();
                                ContentValues values = new ContentValues();
                                // Deleting before inserting keeps a single cached row; update only
                                // runs if insert throws.
                                resolver.delete(RewardContract.SpinUri.CONTENT_URI, null, null);
                                values.clear();
                                values.put("_id", spinInfo.id);
                                values.put("point", spinInfo.points);
                                values.put("numSpin", spinInfo.dayTurns);
                                values.put("lastTimeSpin", spinInfo.lastTimeSpin);
                                values.put("totalDayConsecutive", spinInfo.bonusProgress);
                                values.put("addMoreSpin", spinInfo.bonusTurns);
                                try {
                                    resolver.insert(RewardContract.SpinUri.CONTENT_URI, values);
                                } catch (Exception e) {
                                    resolver.update(RewardContract.SpinUri.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(spinInfo.id)});
                                }
                                loaded = true;
                                // onSpinInfoLoaded comes before onGiftsReady, so the listener has
                                // the new state before it gets the labels.
                                listener.onSpinInfoLoaded(spinInfo);
                                listener.onGiftsReady(prizeList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected final void error(int errorCode, String message) {
                        // Only these two codes clear the stored session and report onNoSession;
                        // other server errors are ignored here.
                        if (errorCode == 1027 || errorCode == 1028) {
                            UserManager.getInstance().clearSession();
                            if (listener != null) {
                                listener.onNoSession();
                            }
                        }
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
                if (listener != null) {
                    // A network failure while loading game info reports status 3.
                    listener.onStatus(3);
                }
            }
        };
        RequestManager.getInstance().binaryRequest(url, responseHandler, params);
    }

    @Override
    public final boolean isLoading() {
        if (UserManager.getInstance().getSession() == null) {
            if (listener != null) {
                listener.onNoSession();
            }
        } else if (spinInfo != null && spinInfo.dayTurns > 0) {
            UserSession session = UserManager.getInstance().getSession();
            Map<String, String> params = new HashMap<>();
            params.put("method", "lucky_spin");
            params.put("session", session.token);
            params.put("td", "pack");
            String url = ParamCrypto.getUrl(ApiEndpoint.LUCKY_SPIN);
            ResponseCallback responseHandler = new ResponseCallback() {
                @Override
                public void onResponse(byte[] response) {
                    MessagePackResponse responseParser = new MessagePackResponse() {
                        @Override
                        protected final void parseBody() throws IOException {
                            mBody.unpackArrayHeader();
                            int indexPointRandom = mBody.unpackInt();
                            // The server's slot index is 1-based; the decrement makes it 0-based,
                            // so 3 becomes 2, the indexing that prizes and getAmountAt use.
                            indexPointRandom--;
                            // The reply updates the spinInfo held when it arrives, then caches it
                            // the same way the game-info reply does.
                            spinInfo.points = mBody.unpackInt();
                            spinInfo.dayTurns = mBody.unpackInt();
                            spinInfo.bonusProgress = mBody.unpackInt();
                            spinInfo.bonusTurns = mBody.unpackInt();
                            ContentResolver resolver = App.context.getContentResolver();
                            ContentValues values = new ContentValues();
                            resolver.delete(RewardContract.SpinUri.CONTENT_URI, null, null);
                            values.clear();
                            values.put("_id", spinInfo.id);
                            values.put("point", spinInfo.points);
                            values.put("numSpin", spinInfo.dayTurns);
                            values.put("lastTimeSpin", spinInfo.lastTimeSpin);
                            values.put("totalDayConsecutive", spinInfo.bonusProgress);
                            values.put("addMoreSpin", spinInfo.bonusTurns);
                            try {
                                resolver.insert(RewardContract.SpinUri.CONTENT_URI, values);
                            } catch (Exception e) {
                                resolver.update(RewardContract.SpinUri.CONTENT_URI, values, "_id=?", new String[]{String.valueOf(spinInfo.id)});
                            }
                            listener.onSpinSuccess(spinInfo, indexPointRandom, false);
                        }

                        @Override
                        protected final void error(int errorCode, String message) {
                            super.error(errorCode, message);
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
                    if (listener != null) {
                        // A network failure still calls onSpinSuccess, with index 0 and the
                        // connection-error flag set, then reports status 0.
                        listener.onSpinSuccess(spinInfo, 0, true);
                        listener.onStatus(0);
                    }
                }
            };
            RequestManager.getInstance().binaryRequest(url, responseHandler, params);
            return true;
        } else {
            listener.onStatus(1020);
        }
        return false;
    }

    @Override
    public final void showLoading() {
        // After this, only the callbacks that check listener for null become no-ops.
        if (tracker != null) tracker.stopTracking();
        loaded = false;
        listener = null;
    }

    @Override
    public final int getAmountAt(int index) {
        // Throws until a game-info reply has set prizes, or if index is outside the prize list.
        return prizes[index];
    }

    @Override
    public final SpinInfo getSpinInfo() {
        return spinInfo;
    }

    @Override
    public final void onSpinEnd() {
        listener.onStatus(1);
    }

    @Override
    public void onClick(View v) {
        // Opens the reward activity with the current spinInfo as an extra; that extra is null if
        // nothing has been loaded.
        GamesRewardActivity_.createBuilder(v.getContext()).extra("spinInfo", spinInfo).start();
    }
}
