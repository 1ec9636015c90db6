/*
 * Shows one wallpaper at full width, taken from the WallpaperInfo parcel in the fragment
 * arguments. A MultiStateView switches between loading, content and network-error states. A
 * wallpaper with id 0 loads resId through Glide. Any other wallpaper is read from a JPEG cache
 * file, or else downloaded, sized into the thumbnail layout, saved to that file and then loaded
 * from it. Tap-to-retry in the error state runs the same load path again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.base.widget.MultiStateView;
import com.we.base.widget.RecyclingImageView;
import com.we.store.WallpaperInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class WallpaperDetailFragment extends WallpaperCropFragment {
    private MultiStateView stateView;
    RecyclingImageView thumbView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.wallpaper_fragment_detail, container, false);
        thumbView = (RecyclingImageView) layout.findViewById(R.id.thumb);
        stateView = (MultiStateView) layout.findViewById(R.id.content);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views found in onCreateView are configured here, and the first load starts only
        // after they exist.
        stateView.setThumbLoading(R.drawable.ic_wallpaper_white);
        stateView.setState(MultiStateView.ViewState.LOADING);
        stateView.setOnTapToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWallpaper();
            }
        });
        loadWallpaper();
    }

    private void loadWallpaper() {
        // Requires arguments that hold a WallpaperInfo under the wallpaper key, as
        // WallpaperPagerAdapter supplies.
        final WallpaperInfo wallpaper = getArguments().getParcelable("wallpaper");
        int wallpaperId = wallpaper.id;
        String url = ParamCrypto.getUrl(ApiEndpoint.WALLPAPER);
        Map<String, String> params = new HashMap<>();
        params.put("method", "wallpaper_download");
        params.put("wpid", String.valueOf(wallpaperId));
        // The request for this wpid is sent on every call, retries included. Its return value is
        // not used, and the image load below goes ahead regardless.
        RequestManager.getInstance().binaryRequest(url, null, params);
        // With id 0 the image comes from resId rather than a URL. The application version
        // signature makes Glide's cached copy invalid after an app update.
        if (wallpaper.id == 0) {
            Glide.with(getContext()).load(wallpaper.resId)
                    .signature(ApplicationVersionSignature.obtain(getContext()))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<Object, GlideDrawable>() {

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                            stateView.setState(MultiStateView.ViewState.CONTENT);
                            // Returning false from either callback lets Glide still handle the
                            // result itself; the listener only updates the state view.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            stateView.setState(MultiStateView.ViewState.ERROR_NETWORK);
                            return false;
                        }
                    })
                    .into(thumbView);
        } else {
            final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // The cache path is cacheDir/wallpaper/id.jpeg, with the extension taken from the JPEG
            // format name in lowercase, so the same id always maps to the same file.
            final File savedFile = new File(getActivity().getCacheDir() + File.separator + "wallpaper" + File.separator + wallpaper.id + "." + compressFormat.name().toLowerCase());
            if (savedFile.exists()) {
                loadFromFile(savedFile);
            } else {
                new ImageDownloader(new ImageDownloader.ImageCallback() {

                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // The layout change is posted to thumbView's message queue so it runs on
                        // the UI thread.
                        WallpaperDetailFragment.this.thumbView.post(new Runnable() {
                            public void run() {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) WallpaperDetailFragment.this.thumbView.getLayoutParams();
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                int viewWidth = DeviceInfo.getInstance().screenWidth;
                                // Sizes the view to the screen width and keeps the bitmap's
                                // aspect. For example, a 1440x2560 bitmap on a 1080-wide screen
                                // gives ratio 0.75 and height 1920.
                                float ratio = (1.0f * viewWidth) / (1.0f * width);
                                layoutParams.width = DeviceInfo.getInstance().screenWidth;
                                layoutParams.height = (int) (ratio * height);
                            }
                        });
                        // The downloaded bitmap is not shown directly. It is first written to
                        // savedFile and shown by loadFromFile once saving completes, so later
                        // loads take the cached-file branch.
                        ImageDownloader.saveBitmap(savedFile, bitmap, new ImageDownloader.DownloadListener() {

                            @Override
                            public void onComplete() {
                                loadFromFile(savedFile);
                            }

                            @Override
                            public void onFailed() {
                                stateView.setState(MultiStateView.ViewState.ERROR_NETWORK);
                            }
                        }, compressFormat);
                    }

                    @Override
                    public void onError(ImageDownloader.DownloadError downloadError) {
                        // A download failure shows the error state, and tap-to-retry from there
                        // restarts loadWallpaper.
                        downloadError.printStackTrace();
                        stateView.setState(MultiStateView.ViewState.ERROR_NETWORK);
                    }
                }).download(wallpaper.imageUrl);
            }

        }
    }

    /**
     * Loads a cached file into thumbView. It does nothing when getContext returns null, for
     * example if the fragment was detached while a download or save was still in progress.
     */
    private void loadFromFile(File file) {
        Context context = getContext();
        if (context != null) {
            Glide.with(context)
                    .load(file)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<Object, GlideDrawable>() {

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                            stateView.setState(MultiStateView.ViewState.CONTENT);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                            stateView.setState(MultiStateView.ViewState.ERROR_NETWORK);
                            return false;
                        }
                    })
                    .into(thumbView);
        }
    }
}
