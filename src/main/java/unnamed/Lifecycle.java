package unnamed;

/** Told when a list has shown its last item: count items are loaded, more may follow. */
public interface Lifecycle {
    void onLoadMore(int count);
}
