package unnamed;

import java.io.ByteArrayInputStream;

public final class RequestManager$1 implements cc.b<byte[]> {
    final RequestManager requestManager;
    final String url;
    final RequestListener listener;

    public RequestManager$1(RequestManager requestManager, String url, RequestListener listener) {
        this.requestManager = requestManager;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void a(byte[] response) {
        new StringBuilder("onResponse() called with: ").append(this.url).append(" response = [").append(response)
                .append("]");
        if (listener != null) {
            listener.onStream(new ByteArrayInputStream(response));
        }
    }
}
