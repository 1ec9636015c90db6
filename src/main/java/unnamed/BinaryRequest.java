/*
 * Volley request whose result is the raw response body: parseNetworkResponse passes the bytes
 * through unchanged and deliverResponse hands them to the listener.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class BinaryRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;

    @Override
    protected final void deliverResponse(byte[] response) {
        this.listener.onResponse(response);
    }

    public BinaryRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        // Method 1 is Volley's POST; caching is off, so responses are never served from Volley's
        // cache.
        super(1, url, errorListener);
        setShouldCache(false);
        this.listener = listener;
    }

    @Override
    protected final Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse) {
        return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
}
