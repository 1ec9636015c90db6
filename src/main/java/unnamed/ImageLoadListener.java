package unnamed;

/** Told how an ImageLoader request ended; true means the listener has shown the result itself. */
public interface ImageLoadListener {
    boolean onResourceReady(Object resource);

    boolean onLoadFailed();
}
