package unnamed;

import com.android.volley.VolleyError;

import org.msgpack.core.MessageUnpacker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the signed-in user (UserSession), read once from the provider's user table. login signs the
 * phone's carrier subscriber in over mobile data: the user service knows the subscriber from the
 * request itself.
 */
public final class UserManager {
    private static UserManager instance;
    private UserSession session;

    public interface LoginCallback {
        void onLogin(UserSession session);
    }

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** Never null: a user without a token when nobody is signed in. */
    public synchronized UserSession getSession() {
        if (session == null) {
            session = UserSession.load();
        }
        return session;
    }

    public UserSession getCurrentUser() {
        return getSession();
    }

    public synchronized void setSession(UserSession session) {
        this.session = session;
    }

    public synchronized void clearSession() {
        session = new UserSession();
        session.save();
    }

    /** Reads the stored user again when it was marked stale. */
    public synchronized void refresh() {
        if (session != null && session.needsRefresh) {
            session = UserSession.load();
        }
    }

    public void login(final LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "user_login");
        params.put("td", "pack");
        RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.USER), new ResponseCallback() {
            @Override
            public void onResponse(byte[] response) throws Exception {
                new MessagePackResponse() {
                    @Override
                    protected void parseBody() throws Exception {
                        UserSession user = readSession(mBody);
                        if (callback != null) {
                            callback.onLogin(user);
                        }
                    }
                }.decode(response);
            }

            @Override
            public void onError(VolleyError error) {
                if (callback != null) {
                    callback.onLogin(null);
                }
            }
        }, params);
    }

    /**
     * Reads the user record [deviceInfo, apiEndpoint, phone, carrier, platform, token, tokenId,
     * inWhiteList, sdkInfo], stores it and makes it the current user.
     */
    public static UserSession readSession(MessageUnpacker body) throws Exception {
        body.unpackArrayHeader();
        UserSession user = new UserSession();
        user.deviceInfo = body.unpackString();
        user.apiEndpoint = body.unpackString();
        user.phone = body.unpackString();
        user.carrier = body.unpackString();
        user.platform = body.unpackString();
        user.token = body.unpackString();
        user.tokenId = body.unpackString();
        user.inWhiteList = body.unpackBoolean();
        user.sdkInfo = body.unpackString();
        user.save();
        getInstance().setSession(user);
        return user;
    }
}
