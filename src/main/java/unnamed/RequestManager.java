package unnamed;

import android.content.Context;

import com.we.base.info.DeviceInfo;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide holder of one request queue. init must run before getInstance, which throws until
 * then.
 */
public class RequestManager {
    public static final String TAG = RequestManager.class.getSimpleName();
    protected cb requestQueue;
    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = cu.a(context);
    }

    /**
     * Only the first call builds the instance and keeps its context. Later calls and contexts are
     * ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
    }

    public synchronized static RequestManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("not initialization");
        }
        return instance;
    }

    public final <T> void addRequest(ca<T> request) {
        // Every queued request is tagged with this class name.
        request.l = TAG;
        requestQueue.a(request);
    }

    public final ca jsonRequest(final String url, final JsonListener listener, final Map<String, String> params) {
        ca request = new ct(url, new cc.b<String>() {
            @Override
            public void a(String response) {
                if (listener != null) {
                    try {
                        Charset charset = Charset.forName("UTF-8");
                        byte[] bytes = response.getBytes(charset);
                        String responseStr = new String(bytes);
                        new StringBuilder("onResponse() called with: ").append(url).append(" params = [").append(params)
                                .append("] =  response = [").append(responseStr).append("]");
                        // If the body is not a JSON object, the exception is printed and dropped,
                        // and the listener receives nothing.
                        listener.onJsonLoaded(new JSONObject(responseStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new cc.a() {
            @Override
            public void a(ch error) {
                try {
                    if (listener != null) {
                        // On a network error the listener gets awaitReady, not a failure callback.
                        // Anything it throws is dropped.
                        listener.awaitReady();
                    }
                } catch (Exception e) {

                }
            }
        }) {

            @Override
            protected final Map<String, String> c() throws bp {
                // A map passed by the caller is filled in place. The six device fields overwrite
                // any caller entries with the same keys. Without params, a fresh map is built on
                // each call.
                Map<String, String> pr = params != null ? params : new HashMap<String, String>();
                pr.put("vapp", String.valueOf(Preferences.getInstance().getVersionCode()));
                pr.put("dvid", DeviceInfo.getInstance().deviceId);
                pr.put("model", android.os.Build.MODEL);
                pr.put("mft", android.os.Build.MANUFACTURER);
                pr.put("lang", Locale.getDefault().toString());
                pr.put("utms", Preferences.getInstance().getString("utm_source", "organic"));
                return pr;
            }
        };
        request.j = new bs(8000, 0, 1.0F);
        addRequest(request);
        return request;
    }

    public final ca binaryRequest(final String url, final ResponseCallback listener,
                                  final Map<String, String> params) {
        new StringBuilder("doBinaryRequest() called with: url = [").append(url).append("], params = [").append(params)
                .append("]");

        ca request = new BinaryRequest(url, new cc.b<byte[]>() {
            @Override
            public void a(byte[] response) {
                new StringBuilder("doBinaryRequest() called with: url = [").append(url).append("] response = [")
                        .append(new String(response)).append("]");
                if (listener != null) {
                    try {
                        // Exceptions thrown by onResponse are swallowed, so the error listener
                        // does not see them.
                        listener.onResponse(response);
                    } catch (Exception e) {

                    }
                }

            }
        }, new cc.a() {
            @Override
            public void a(ch error) {
                if (listener != null) {
                    // Unlike jsonRequest, binary requests forward the error object itself to
                    // onError.
                    listener.onError(error);
                }
            }
        }) {
            @Override
            protected final Map<String, String> c() throws bp {
                // Same rule as jsonRequest: the caller's map is changed in place, and the device
                // fields win on clashing keys.
                Map<String, String> pr = params != null ? params : new HashMap<String, String>();
                pr.put("vapp", String.valueOf(Preferences.getInstance().getVersionCode()));
                pr.put("dvid", DeviceInfo.getInstance().deviceId);
                pr.put("model", android.os.Build.MODEL);
                pr.put("mft", android.os.Build.MANUFACTURER);
                pr.put("lang", Locale.getDefault().toString());
                pr.put("utms", Preferences.getInstance().getString("utm_source", "organic"));
                return pr;
            }
        };
        request.j = new bs(8000, 0, 1.0F);
        addRequest(request);
        return request;
    }

}
