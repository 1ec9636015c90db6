/*
 * Drives sign-in for a login screen by two routes: Facebook, whose access token is traded with the
 * server for a session, and phone, which either logs in through UserManager or opens a phone-entry
 * activity. A token tracker started in the constructor and the LoginManager callback both lead to
 * loginWithFacebook, and trackerSent keeps one sign-in from being sent twice. A good server reply
 * fills the shared UserSession and then calls the LoginListener. release() stops the tracker and
 * drops the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.we.plugin.InputPhoneActivity_;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FacebookLoginHelper implements FacebookLoginListener {
    /**
     * Set to null by release(); onSuccess and release check for that before stopping it.
     */
    AccessTokenTracker tokenTracker;
    LoginListener listener;
    CallbackManager callbackManager;
    // set when the tracker sent the login of a sign-in, so onSuccess of that sign-in sends nothing
    boolean trackerSent;

    public FacebookLoginHelper(LoginListener listener) {
        this.listener = listener;
        callbackManager = CallbackManager.Factory.create();
        // With this registration, Facebook login results that reach callbackManager through
        // onActivityResult are delivered to onSuccess, onCancel or onError.
        LoginManager.getInstance().registerCallback(callbackManager, this);
        tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // The tracker stops at its first token change, so it sends at most one login;
                // later sign-ins go through onSuccess.
                stopTracking();
                // A null or expired token, as after a logout, sends nothing.
                if (currentAccessToken != null && !currentAccessToken.isExpired()) {
                    new StringBuilder().append("onCurrentAccessTokenChanged: ").append(currentAccessToken);
                    trackerSent = true;
                    loginWithFacebook(currentAccessToken);
                }
            }
        };
        tokenTracker.startTracking();
    }

    @Override
    public final void checkSession() {
        // Checks only that a session token is present, without asking the server; with an empty
        // token nothing is called and the user has to sign in.
        boolean valid = !TextUtils.isEmpty(UserManager.getInstance().getSession().token);
        if (valid) {
            listener.onLoginSuccess();
        }
    }

    private void loginWithFacebook(final AccessToken accessToken) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "user_loginwithfacebook");
        params.put("token_id", accessToken.getToken());
        params.put("td", "pack");
        String url = ParamCrypto.getUrl(ApiEndpoint.USER);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) throws Exception {
                new MessagePackResponse() {

                    @Override
                    protected void parseBody() throws IOException {
                        // Session fields are read in the order the server sends them; changing the
                        // order would put values into the wrong fields.
                        mBody.unpackArrayHeader();
                        UserSession session = UserManager.getInstance().getSession();
                        session.deviceInfo = mBody.unpackString();
                        session.apiEndpoint = mBody.unpackString();
                        session.phone = mBody.unpackString();
                        session.carrier = mBody.unpackString();
                        session.platform = mBody.unpackString();
                        session.token = mBody.unpackString();
                        session.tokenId = mBody.unpackString();
                        session.inWhiteList = mBody.unpackBoolean();
                        session.sdkInfo = mBody.unpackString();
                        session.save();
                        UserManager.getInstance().setSession(session);
                        // listener is null after release(), so a reply that arrives later still
                        // updates the session but reports to no one.
                        if (FacebookLoginHelper.this.listener != null) {
                            FacebookLoginHelper.this.listener.onLoginSuccess();
                        }
                    }

                    @Override
                    protected void error(int errorCode, String errorMessage) {
                        new StringBuilder("error() called with: errorCode = [").append(errorCode)
                                .append("], errorMessage = [").append(errorMessage).append("]");
                        super.error(errorCode, errorMessage);
                        App.getInstance();
                        Toast.makeText(App.context, R.string.games_register_error, Toast.LENGTH_LONG).show();
                    }
                }.decode(data);
            }

            @Override
            public void onError(VolleyError error) {
                App.getInstance();
                Toast.makeText(App.context, R.string.games_register_error, Toast.LENGTH_LONG).show();
            }
        };
        RequestManager.getInstance().binaryRequest(url, callback, params);
    }

    @Override
    public final void release() {
        if (tokenTracker != null) {
            tokenTracker.stopTracking();
        }
        // onActivityResult and onClick use listener without a null check, so they expect release()
        // not to have run yet.
        tokenTracker = null;
        listener = null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on so the Facebook SDK can finish its own flow; request code 1
        // matches the phone-entry activity that onClick starts.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            listener.onLoginSuccess();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Without a network only onNoNetwork is called, whatever view was clicked; when connected,
        // only phone_tv does anything.
        if (!NetworkUtil.isConnected(view.getContext())) {
            listener.onNoNetwork();
        } else {
            if (id == R.id.phone_tv) {
                // When getNetworkType returns 2, UserManager logs in without asking for a number;
                // otherwise the phone-entry screen opens, and its RESULT_OK is reported through
                // onActivityResult.
                boolean isGprs = NetworkUtil.getNetworkType(view.getContext()) == 2;
                if (isGprs) {
                    UserManager.getInstance().login(new UserManager.LoginCallback() {
                        @Override
                        public void onLogin(UserSession result) {
                            // A null session means the login failed, so only the error toast is
                            // shown.
                            if (result == null) {
                                App.getInstance();
                                Toast.makeText(App.context, R.string.games_register_error, Toast.LENGTH_LONG).show();
                                return;
                            }
                            listener.onLoginSuccess();
                        }
                    });
                } else {
                    InputPhoneActivity_.intentBuilder(view.getContext()).startForResult(1);
                }
            }
        }
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        // Sends the SDK's current token, not the one carried in loginResult.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (tokenTracker != null) {
            tokenTracker.stopTracking();
        }
        if (trackerSent) {
            // the tracker already sent this sign-in's login; a later sign-in (a retry) is sent here
            trackerSent = false;
            return;
        }
        if (accessToken != null) {
            loginWithFacebook(accessToken);
        }
    }

    @Override
    public final void onCancel() {

    }

    @Override
    public final void onError(FacebookException e) {

    }
}
