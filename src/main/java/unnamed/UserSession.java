/*
 * Keeps the signed-in user's fields in a single provider row. save wipes the user table and
 * inserts the current values, and load reads that row back by column position. Every text field
 * starts empty, so a user that was never saved or loaded has an empty token.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * The signed-in user as the user service sends it. token is the session every game and account
 * request carries. save keeps it as the one row of the provider's user table.
 */
public class UserSession implements Serializable {
    public String token = "";
    public String tokenId = "";
    public String id = "";
    public String name = "";
    public String phone = "";
    public String email = "";
    public String avatar = "";
    public String level = "";
    public String referralCode = "";
    public String deviceInfo = "";
    public String apiEndpoint = "";
    public String carrier = "";
    public String platform = "";
    public String sdkInfo = "";
    public boolean isVerified;
    public boolean inWhiteList;
    /** Set when the stored user must be read again (UserManager.refresh). */
    public transient boolean needsRefresh;

    /**
     * Serves as the projection order for load and the key names for save. The first 14 entries
     * match the text fields, and the last two match the booleans.
     */
    private static final String[] COLUMNS = {"token", "tokenId", "id", "name", "phone", "email", "avatar", "level",
            "referralCode", "deviceInfo", "apiEndpoint", "carrier", "platform", "sdkInfo", "isVerified", "inWhiteList"};

    public void save() {
        String[] texts = {token, tokenId, id, name, phone, email, avatar, level, referralCode, deviceInfo, apiEndpoint,
                carrier, platform, sdkInfo};
        ContentValues values = new ContentValues();
        // Pairs values with COLUMNS by index. A new text field must therefore go at the same
        // position in both arrays and in load.
        for (int i = 0; i < texts.length; i++) {
            values.put(COLUMNS[i], texts[i]);
        }
        values.put("isVerified", isVerified ? 1 : 0);
        values.put("inWhiteList", inWhiteList ? 1 : 0);
        ContentResolver resolver = App.context.getContentResolver();
        // Deleting every row before inserting keeps the table at one row, even after several users
        // have been saved.
        resolver.delete(RewardContract.UserUri.CONTENT_URI, null, null);
        resolver.insert(RewardContract.UserUri.CONTENT_URI, values);
    }

    /** The stored user, or an empty one (no token) when none is stored. */
    static UserSession load() {
        UserSession session = new UserSession();
        try (Cursor c = App.context.getContentResolver().query(RewardContract.UserUri.CONTENT_URI, COLUMNS, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                // These indexes follow COLUMNS because the query passes it as the projection. A
                // null column reads as an empty string, not null.
                String[] texts = new String[14];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = c.isNull(i) ? "" : c.getString(i);
                }
                session.token = texts[0];
                session.tokenId = texts[1];
                session.id = texts[2];
                session.name = texts[3];
                session.phone = texts[4];
                session.email = texts[5];
                session.avatar = texts[6];
                session.level = texts[7];
                session.referralCode = texts[8];
                session.deviceInfo = texts[9];
                session.apiEndpoint = texts[10];
                session.carrier = texts[11];
                session.platform = texts[12];
                session.sdkInfo = texts[13];
                // Booleans are stored as 1 and 0, and any nonzero value reads as true.
                session.isVerified = c.getInt(14) != 0;
                session.inWhiteList = c.getInt(15) != 0;
            }
        }
        // When there is no row or the cursor is null, this is the all-empty user.
        return session;
    }
}
