package com.we.plugin;

import android.content.IntentFilter;
import android.widget.EditText;

import com.we.base.main.BaseActivity;

import java.util.HashMap;

import unnamed.ApiEndpoint;
import unnamed.LoadingDialog;
import unnamed.ParamCrypto;
import unnamed.RequestManager;

/**
 * Phone sign-in: InputPhoneActivity_ registers the number (user_registerphone); the carrier then sends
 * the code by SMS from 5656, which SMSReceiver hands here, and the code is sent back with the same
 * registration to finish signing in.
 */
public class InputPhoneActivity extends BaseActivity implements SMSReceiver.CodeListener {
    EditText phoneInput;
    String phoneNumber;
    SMSReceiver smsReceiver;

    @Override
    protected void initialize() {
        if (smsReceiver == null) {
            smsReceiver = new SMSReceiver(this);
            registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

    @Override
    public void onCodeReceived(String code) {
        if (phoneNumber == null || isFinishing()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "user_registerphone");
        params.put("phone", phoneNumber);
        params.put("code", code);
        params.put("td", "pack");
        LoadingDialog loadingDialog = LoadingDialog.newInstance();
        RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.USER),
                new RegisterPhoneCallback(this, loadingDialog), params);
        loadingDialog.show(getSupportFragmentManager(), "loading_popup");
    }

    @Override
    public void onDestroy() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }
}
