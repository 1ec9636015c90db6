/*
 * Wraps Glide's request builders in a small fluent API whose chains end in into or submit. with
 * binds a Glide RequestManager to a Context, and load starts a Request from a URL, passed through
 * ServerSetting.rewrite first, or from a File. A Request can become a BitmapRequest through
 * asBitmap, and both adapt an ImageLoadListener to Glide's RequestListener through the shared
 * Listener class, whose boolean results go straight back to Glide.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/** Loads images into views through Glide. */
public final class ImageLoader {
    private final RequestManager glide;

    private ImageLoader(RequestManager glide) {
        this.glide = glide;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public Request load(String url) {
        return new Request(glide.load(ServerSetting.rewrite(url)));
    }

    public Request load(File file) {
        return new Request(glide.load(file));
    }

    /** One image request; each step returns the same request. */
    public static final class Request {
        /**
         * The wildcard covers either model, String or File; every option call changes this builder
         * in place and returns the same Request.
         */
        private final DrawableRequestBuilder<?> builder;

        Request(DrawableRequestBuilder<?> builder) {
            this.builder = builder;
        }

        public Request centerCrop() {
            builder.centerCrop();
            return this;
        }

        public Request dontAnimate() {
            builder.dontAnimate();
            return this;
        }

        public Request placeholder(int resourceId) {
            builder.placeholder(resourceId);
            return this;
        }

        /** Sized to the view: Glide does that by default. */
        public Request fit() {
            return this;
        }

        public Request crossFade() {
            builder.crossFade();
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }

        /** Glide loads drawables unless asked for a bitmap. */
        public Request asDrawable() {
            return this;
        }

        public BitmapRequest asBitmap() {
            // The cast holds because glide.load returns a DrawableTypeRequest, the builder type
            // that offers asBitmap; options chained afterwards go on the returned BitmapRequest,
            // not on this Request.
            return new BitmapRequest(((DrawableTypeRequest<?>) builder).asBitmap());
        }

        public Request diskCacheStrategy(DiskCacheStrategy strategy) {
            builder.diskCacheStrategy(strategy);
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Request listener(ImageLoadListener listener) {
            // The raw cast lets one Listener typed with Object, Object serve whatever model and
            // resource types this builder has; the suppressed warnings come from that cast.
            builder.listener((RequestListener) new Listener(listener));
            return this;
        }

        /** Loads at the given size with no view; the listener gets the result. */
        public void submit(int width, int height) {
            // Glide's into with a width and height starts a load at that size with no view; the
            // returned target is dropped, so the caller sees the result only through a listener
            // set before this call.
            builder.into(width, height);
        }
    }

    public static final class BitmapRequest {
        private final BitmapRequestBuilder<?, Bitmap> builder;

        BitmapRequest(BitmapRequestBuilder<?, Bitmap> builder) {
            this.builder = builder;
        }

        public BitmapRequest diskCacheStrategy(DiskCacheStrategy strategy) {
            builder.diskCacheStrategy(strategy);
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public BitmapRequest listener(ImageLoadListener listener) {
            builder.listener((RequestListener) new Listener(listener));
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }

        public BitmapRequest override(int width, int height) {
            builder.override(width, height);
            return this;
        }

        /** Loads here and waits for the bitmap: not on the main thread, which Glide refuses. */
        public Bitmap get() throws Exception {
            // SIZE_ORIGINAL on both sides asks for the image at its own size, and get blocks until
            // the load ends, throwing if it failed.
            return builder.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        }
    }

    /**
     * Drops the exception, model, target and cache flags Glide passes and forwards only the
     * outcome; the returned boolean tells Glide whether the listener handled it, and false lets
     * Glide put the result on the target itself.
     */
    static final class Listener implements RequestListener<Object, Object> {
        private final ImageLoadListener listener;

        Listener(ImageLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onException(Exception e, Object model, Target<Object> target, boolean isFirstResource) {
            return listener.onLoadFailed();
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target<Object> target, boolean isFromMemoryCache,
                                       boolean isFirstResource) {
            return listener.onResourceReady(resource);
        }
    }
}
