/*
 * Checks connectivity, shows loading, then posts a form-style request and decodes the binary reply
 * as a MessagePack array in a fixed field order into PluginData before handing it to the view.
 * Server errors and transport errors become error types on the view. destroy detaches the view,
 * and each callback that may run after it checks view for null; loadData itself uses the view
 * directly, so it needs a live one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the account of the signed-in carrier user from the user service (user_getaccount):
 * [phone, mobilePackage, dataPackage, [4 x [title, value, limit, subtitle]], [footer labels], updateTime].
 * A refused session (1027, 1028) is cleared and the tutorial runs again.
 */
public final class PluginPresenterImpl implements PluginPresenter {
    PluginView view;

    public PluginPresenterImpl(PluginView view) {
        this.view = view;
    }

    @Override
    public void loadData(Context context, UserSession user) {
        // Without a connection no request is made; the view gets the same type 2 as a transport
        // failure.
        if (!NetworkUtil.isConnected(context)) {
            view.showError(2);
            return;
        }
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("method", "user_getaccount");
        params.put("session", user.token);
        params.put("td", "pack");
        // The callback runs once the request completes, possibly after destroy, which is why view
        // is null-checked inside it.
        RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.USER), new ResponseCallback() {
            @Override
            public void onResponse(byte[] response) throws Exception {
                new MessagePackResponse() {
                    @Override
                    protected void parseBody() throws Exception {
                        PluginData data = new PluginData();
                        // Every unpack call must follow the server's field order exactly; the
                        // outer header is read only to step past it.
                        mBody.unpackArrayHeader();
                        data.phone = mBody.unpackString();
                        data.mobilePackage = mBody.unpackString();
                        data.dataPackage = mBody.unpackString();
                        // The item count comes from the reply; the four fixed slots below are then
                        // filled from its first four entries in order.
                        PluginData.Item[] items = new PluginData.Item[mBody.unpackArrayHeader()];
                        for (int i = 0; i < items.length; i++) {
                            mBody.unpackArrayHeader();
                            items[i] = new PluginData.Item();
                            items[i].title = mBody.unpackString();
                            items[i].value = mBody.unpackString();
                            items[i].limit = mBody.unpackLong();
                            items[i].subtitle = mBody.unpackString();
                        }
                        data.firstMobileItem = items[0];
                        data.secondMobileItem = items[1];
                        data.thirdMobileItem = items[2];
                        data.dataItem = items[3];
                        data.footerEntries = new ArrayList<>();
                        // Counts down from the footer array's length, reading one string label per
                        // entry.
                        for (int i = mBody.unpackArrayHeader(); i > 0; i--) {
                            PluginData.Entry entry = new PluginData.Entry();
                            entry.label = mBody.unpackString();
                            data.footerEntries.add(entry);
                        }
                        data.updateTime = mBody.unpackLong();
                        if (view != null) {
                            view.hideLoading();
                            view.showData(data);
                        }
                    }

                    @Override
                    protected void error(int errorCode, String errorMessage) {
                        // Other codes show type 4 and keep the session.
                        if (errorCode == 1027 || errorCode == 1028) {
                            UserManager.getInstance().clearSession();
                            if (view != null) {
                                view.showError(5);
                            }
                        } else if (view != null) {
                            view.showError(4);
                        }
                    }
                }.decode(response);
            }

            @Override
            public void onError(VolleyError error) {
                if (view != null) {
                    view.showError(2);
                }
            }
        }, params);
    }

    @Override
    public void handleResult(int resultCode, Intent data) {
        // The user is read from the extra and loading restarts with the app-wide context.
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("user") != null) {
            loadData(App.context, (UserSession) data.getSerializableExtra("user"));
        }
    }

    @Override
    public void destroy() {
        view = null;
    }
}
