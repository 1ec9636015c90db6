/*
 * Process-wide Volley queue: init must run once with a Context before getInstance, which throws
 * otherwise. jsonRequest and binaryRequest each build a request against
 * ServerSetting.rewrite(url), attach the same device and app fields in getParams, allow one
 * attempt of eight seconds, tag it with TAG and enqueue it through addRequest. Replies come back
 * through the caller's listener, and streamRequest is layered on binaryRequest.
 */
package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.we.base.info.DeviceInfo;

import java.io.ByteArrayInputStream;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {
    public static final String TAG = RequestManager.class.getSimpleName();
    protected RequestQueue requestQueue;
    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Later calls keep the first instance and ignore their Context.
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

    public final <T> void addRequest(Request<T> request) {
        // Sharing one tag lets every request from this class be matched together in the queue, for
        // example by RequestQueue.cancelAll(TAG).
        request.setTag(TAG);
        requestQueue.add(request);
    }

    public final Request jsonRequest(final String url, final JsonListener listener, final Map<String, String> params) {
        Request request = new StringRequest(ServerSetting.rewrite(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With a null listener the response is read and discarded.
                if (listener != null) {
                    JSONObject json = null;
                    try {
                        Charset charset = Charset.forName("UTF-8");
                        byte[] bytes = response.getBytes(charset);
                        String responseStr = new String(bytes);
                        new StringBuilder("onResponse() called with: ").append(url).append(" params = [").append(params)
                                .append("] =  response = [").append(responseStr).append("]");
                        // If the body is not a JSON object, the exception is printed and the
                        // listener gets awaitReady, as on a network error.
                        json = new JSONObject(responseStr);
                        // If onJsonLoaded itself throws, json is already set, so the exception is
                        // printed and awaitReady is not called.
                        listener.onJsonLoaded(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (json == null) {
                            try {
                                listener.awaitReady();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    if (listener != null) {
                        // Network errors and timeouts report only through awaitReady; the
                        // VolleyError is not passed on, and exceptions from awaitReady are
                        // swallowed.
                        listener.awaitReady();
                    }
                } catch (Exception e) {

                }
            }
        }) {

            @Override
            protected final Map<String, String> getParams() throws AuthFailureError {
                // When params is given, the shared keys are written into the caller's own map,
                // replacing entries of the same name; utms falls back to organic when no
                // utm_source preference is stored.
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
        // 8000 ms timeout, 0 retries and a backoff multiplier of 1 give a single attempt of at
        // most eight seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0F));
        addRequest(request);
        return request;
    }

    public final Request binaryRequest(final String url, final ResponseCallback listener,
                                  final Map<String, String> params) {
        new StringBuilder("doBinaryRequest() called with: url = [").append(url).append("], params = [").append(params)
                .append("]");

        // BinaryRequest posts, so the map from getParams below is sent as a form-encoded body.
        Request request = new BinaryRequest(ServerSetting.rewrite(url), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                new StringBuilder("doBinaryRequest() called with: url = [").append(url).append("] response = [")
                        .append(new String(response)).append("]");
                if (listener != null) {
                    try {
                        // Exceptions thrown by the callback are swallowed, so a decode failure
                        // inside onResponse reaches neither onError nor the log.
                        listener.onResponse(response);
                    } catch (Exception e) {

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // Unlike jsonRequest, the VolleyError itself is handed on.
                    listener.onError(error);
                }
            }
        }) {
            @Override
            protected final Map<String, String> getParams() throws AuthFailureError {
                // Same shared fields as jsonRequest, merged into the caller's map in the same way.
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
        request.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1.0F));
        addRequest(request);
        return request;
    }

    /**
     * A binaryRequest without extra params whose body goes to the listener as a stream. Errors are
     * dropped.
     */
    public final Request streamRequest(final String url, final StreamListener listener) {
        // With null params, getParams builds a fresh map holding only the shared fields.
        return binaryRequest(url, new ResponseCallback() {
            @Override
            public void onResponse(byte[] response) {
                new StringBuilder("onResponse() called with: ").append(url).append(" response = [").append(response)
                        .append("]");
                if (listener != null) {
                    // The whole body is already in memory; the stream only wraps the byte array.
                    listener.onStream(new ByteArrayInputStream(response));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, null);
    }
}
