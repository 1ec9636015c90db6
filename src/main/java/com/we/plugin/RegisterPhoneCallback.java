/*
 * Handles the server's reply to a phone registration sent with an SMS code. It closes the loading
 * dialog and decodes the MessagePack body. A non-empty array is read into the session by
 * UserManager, and the activity then ends with RESULT_OK. An empty array leaves the activity open.
 * Server errors and network failures both close the dialog and show the same registration error
 * toast.
 */
package com.we.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talrolor.launcher.R;

import unnamed.LoadingDialog;
import unnamed.MessagePackResponse;
import unnamed.ResponseCallback;
import unnamed.UserManager;

/**
 * Reply of user_registerphone: an empty body array while the code is on its way by SMS, or the
 * signed-in user once the code matched; the activity then finishes with RESULT_OK.
 */
final class RegisterPhoneCallback implements ResponseCallback {
    final InputPhoneActivity activity;
    final LoadingDialog loadingDialog;

    RegisterPhoneCallback(InputPhoneActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResponse(byte[] response) throws Exception {
        // The dialog is dismissed before decoding, so it also closes when decoding throws; the
        // state-loss variant still works after the activity has saved its state.
        loadingDialog.dismissAllowingStateLoss();
        new MessagePackResponse() {
            @Override
            protected void parseBody() throws Exception {
                if (mBody.unpackArrayHeader() > 0) {
                    UserManager.readSession(mBody);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            protected void error(int errorCode, String errorMessage) {
                Toast.makeText(activity, R.string.games_register_error, Toast.LENGTH_LONG).show();
            }
        }.decode(response);
    }

    @Override
    public void onError(VolleyError error) {
        loadingDialog.dismissAllowingStateLoss();
        Toast.makeText(activity, R.string.games_register_error, Toast.LENGTH_LONG).show();
    }
}
