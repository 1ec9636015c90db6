package unnamed;

import com.android.volley.VolleyError;

/**
 * What RequestManager.binaryRequest hands the raw response body or the request's error to.
 */
public interface ResponseCallback {
    void onResponse(byte[] response) throws Exception;

    void onError(VolleyError error);
}
