package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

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

    /** One image request; each step returns the same request. */
    public static final class Request {
        private final DrawableRequestBuilder<String> builder;

        Request(DrawableRequestBuilder<String> builder) {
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
    }
}
