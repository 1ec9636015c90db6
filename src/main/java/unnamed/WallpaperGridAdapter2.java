/*
 * Backs a grid of downloaded wallpapers that starts with three fixed tiles. Positions 0 to 2 are
 * the gallery, live-wallpaper and default tiles, and position p of 3 or more shows wallpapers[p -
 * 3] through Glide. The gallery and live tiles show an image from the app's private resources
 * directory when one exists, and every bind also starts a download that saves the bitmap there and
 * then reloads from the file. Every cell gets the same thumbnail size, computed once in the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrolor.launcher.R;
import com.we.store.WallpaperInfo;

import java.io.File;
import java.util.ArrayList;

public final class WallpaperGridAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference, so the owner's in-place changes appear once it calls
     * notifyDataSetChanged.
     */
    private ArrayList<WallpaperInfo> wallpapers;
    private FrameLayout.LayoutParams itemLayoutParams;
    private LayoutInflater inflater;

    public WallpaperGridAdapter2(Context context, ArrayList<WallpaperInfo> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;

        Resources resources = context.getResources();
        int spacing = resources.getDimensionPixelSize(R.dimen.spacing);
        // Two columns with three gaps (left, middle, right). Example: a 1080 px wide screen with
        // spacing 16 gives (1080 - 48) / 2 = 516 px.
        int width = (resources.getDisplayMetrics().widthPixels - spacing * 3) / 2;

        // Keeps a 480:320 aspect ratio; multiplying before dividing keeps integer precision, so
        // 516 gives 516 * 320 / 480 = 344 px.
        int height = width * 320 / 480;

        itemLayoutParams = new FrameLayout.LayoutParams(width, height);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType returns (3), as BaseAdapter recycling
        // requires types in 0..count-1.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The first three cells are fixed tiles: gallery, live wallpaper and default wallpaper
        switch (position) {
            // Position 0 is type 2 (gallery), position 1 is type 1 (live), position 2 is type 3
            // (default) and every later position is type 0; WallpaperGridFragment.onItemClick
            // switches on these same numbers.
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public int getCount() {
        // The three tiles always appear, and a null list gives only the tiles; for example, 5
        // wallpapers make 8 cells.
        return wallpapers != null ? wallpapers.size() + 3 : 3;
    }

    @Override
    public Object getItem(int position) {
        return getWallpaper(position);
    }

    private WallpaperInfo getWallpaper(int position) {
        new StringBuilder("getView: ").append(position - 3).append(" == ").append(wallpapers.size());
        // Valid only for position 3 or more; position 3 maps to index 0, and smaller positions
        // give a negative index and throw.
        return wallpapers.get(position - 3);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        int type = getItemViewType(position);
        ItemHolder holder;

        // Every type inflates the same layout, so any recycled view can serve any type; the holder
        // is kept in the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.wallpaper_downloaded_item, container, false);
            holder = new ItemHolder();
            holder.thumb = (ImageView) view.findViewById(R.id.thumb);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // Applied on every bind so that recycled cells keep the fixed size from the constructor.
        holder.thumb.setLayoutParams(itemLayoutParams);

        switch (type) {
            case 1:
                holder.title.setVisibility(View.GONE);
                // Each bind of this tile starts a new network download through loadRemoteImage.
                loadRemoteImage("live_wallpaper.png", holder.thumb, Bitmap.CompressFormat.PNG);
                holder.title.setText(R.string.live_wallpaper);
                break;
            case 2:
                holder.title.setVisibility(View.GONE);
                loadRemoteImage("gallery_wallpaper.png", holder.thumb, Bitmap.CompressFormat.PNG);
                holder.title.setText(R.string.pick_image);
                break;

            case 3:
                holder.title.setVisibility(View.GONE);
                holder.thumb.setImageResource(R.drawable.default_wallpaper);
                break;
            default:
                // A recycled view may carry another tile's state, so the background and title
                // visibility are reset here.
                holder.thumb.setBackgroundColor(Color.TRANSPARENT);
                holder.title.setVisibility(View.GONE);
                WallpaperInfo wallpaper = getWallpaper(position);

                // SOURCE caches the original downloaded image on disk, not the resized result.
                Glide.with(context).load(wallpaper.thumbUrl)
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.thumb);

                break;
        }
        return view;
    }

    private void loadLocalImage(File file, ImageView thumb) {
        // Both listener callbacks return false, which leaves Glide's own handling in place: it
        // sets the image on success and its error handling on failure.
        Glide.with(context).load(file)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<Object, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(thumb);
    }

    private void loadRemoteImage(String name, final ImageView thumb,
                                          final Bitmap.CompressFormat format) {
        String packageName = context.getApplicationInfo().packageName;
        // Files live under /data/data/<package>/resources/ and keep the name passed in, for
        // example live_wallpaper.png.
        String resourceDownloadDir = String.format("/data/data/%s/resources/", packageName);
        final File file = new File(resourceDownloadDir, name);
        // An existing file is shown at once, but the download below still runs, so the tile is
        // loaded again once the new copy is saved.
        if (file.exists()) {
            loadLocalImage(file, thumb);
        }

        String url = "http://static.wallstore.example/resource/themestore/" + name;
        new ImageDownloader(new ImageDownloader.ImageCallback() {
            @Override
            public void onError(ImageDownloader.DownloadError error) {
                // A download error is only printed; the tile keeps the local image, if there was
                // one.
                error.printStackTrace();
            }


            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is written in the requested format (PNG for both tiles) over the same
                // file and then displayed from disk; a failed save is ignored.
                ImageDownloader.saveBitmap(file, bitmap, new ImageDownloader.DownloadListener() {
                    @Override
                    public void onComplete() {
                        loadLocalImage(file, thumb);
                    }

                    @Override
                    public void onFailed() {

                    }
                }, format);
            }
        }).download(url);
    }

    /**
     * Cached in each cell's tag so that binds avoid repeated findViewById calls.
     */
    public static final class ItemHolder {
        public ImageView thumb;
        public TextView title;
    }
}
