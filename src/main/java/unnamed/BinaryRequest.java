package unnamed;

/**
 * The result is the response body bytes, handed to the listener without any decoding.
 */
public class BinaryRequest extends ca<byte[]> {
    private final cc.b<byte[]> listener;

    @Override
    protected final void a(Object obj) {
        byte[] response = (byte[]) obj;
        this.listener.a(response);
    }

    public BinaryRequest(String url, cc.b<byte[]> listener, cc.a errorListener) {
        super(1, url, errorListener);
        this.g = false;
        this.listener = listener;
    }

    @Override
    protected final cc<byte[]> a(bx networkResponse) {
        return cc.a(networkResponse.b, cn.a(networkResponse));
    }
}
