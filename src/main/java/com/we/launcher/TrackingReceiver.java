/*
 * Parses an install referrer of the form "key=value&key=value" into a map and stores its
 * utm_source in Preferences. It then posts the map, tagged with a logging method, to the LOG
 * endpoint. Any exception is swallowed.
 */
package com.we.launcher;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoint;
import unnamed.ParamCrypto;
import unnamed.Preferences;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

public class TrackingReceiver extends BroadcastReceiver {

    @TargetApi(9)
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            String referer = intent.getStringExtra("referrer");
            String[] rawValues = referer == null ? new String[0] : referer.split("&");
            Map<String, String> values = new HashMap<String, String>();
            for (String rawValue : rawValues) {
                // Pieces without "=" or without a value are skipped; for "utm_source=ads&x", only
                // utm_source=ads is kept. For "a=b=c", the value is just "b".
                if (rawValue == null || rawValue.isEmpty()
                        || (rawValue.split("=").length < 2)) {
                    continue;
                }

                values.put(rawValue.split("=")[0], rawValue.split("=")[1]);
            }

            // Defaults to "organic" when the referrer is missing or has no utm_source.
            if (!values.containsKey("utm_source")) {
                values.put("utm_source", "organic");
            }
            Preferences.getInstance();
            Preferences.putString("utm_source", values.get("utm_source"));
            values.put("method", "log_loginstall");
            // No callback is passed, so the response is not handled here.
            RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.LOG), (ResponseCallback) null, values);
        } catch (Exception ex) {
        }
    }
}
