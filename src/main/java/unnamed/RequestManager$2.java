package unnamed;

public final class RequestManager$2 implements cc.a {
    final RequestManager requestManager;
    final RequestListener listener;

    public RequestManager$2(RequestManager requestManager, RequestListener listener) {
        this.requestManager = requestManager;
        this.listener = listener;
    }

    @Override
    public final void a(ch error) {
    }
}
