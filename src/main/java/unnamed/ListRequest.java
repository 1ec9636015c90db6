package unnamed;

/** What a paged list is loading. */
public final class ListRequest {
    public static final class RequestKind {
        public static final int IDLE = 0;
        public static final int REFRESH = 1;
        public static final int LOAD_MORE = 2;
    }
}
