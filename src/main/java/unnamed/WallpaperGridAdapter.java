/*
 * Lays out wallpapers in rows of three cells in a RecyclerView, with each row as one adapter item.
 * Row layouts cycle through left, center, right and center styles by position. Each visible cell
 * loads its thumbnail with Glide, shows a download count, and passes its flat wallpaper index to
 * the WallpaperListView on click.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.launcher.R;
import com.we.store.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperGridAdapter extends RecyclerView.Adapter {
    /**
     * Nothing in this class adds to the list, and it is package-private so other code can fill it.
     * Row count and cell contents come from its size and order.
     */
    final List<WallpaperInfo> wallpapers = new ArrayList<>();
    WallpaperListView listener;
    private LayoutInflater inflater;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WallpaperRowHolder holder;
        // View types come from getItemViewType: 3 picks the left style, 5 the right style, and 4
        // or 6 the center style.
        switch (viewType) {
            case 3:
                holder = new WallpaperRowHolder(inflater.inflate(R.layout.wallpaper_item_style_left, parent, false));
                break;
            case 5:
                holder = new WallpaperRowHolder(inflater.inflate(R.layout.wallpaper_item_style_right, parent, false));
                break;
            default:
                holder = new WallpaperRowHolder(inflater.inflate(R.layout.wallpaper_item_style_center, parent, false));
                break;
        }
        return holder;
    }

    public WallpaperGridAdapter(Context context, WallpaperListView listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Cycles through 3, 4, 5, 6 every four rows. For example, row 0 is left, row 1 center, row
        // 2 right, row 3 center, and row 4 is left again.
        return (position % 4) + 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallpaperRowHolder rowHolder = (WallpaperRowHolder) holder;
        // Row position p covers the wallpapers from index p*3 onward. Cells past the end of the
        // list are set INVISIBLE so they still keep their space.
        final int i = position * 3;
        for (int j = 0; j < rowHolder.layouts.length; j++) {
            if ((i + j) < wallpapers.size()) {
                rowHolder.layouts[j].setVisibility(View.VISIBLE);
                WallpaperInfo info = wallpapers.get(i + j);

                Glide.with(context)
                        .load(info.thumbUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(rowHolder.layouts[j].thumbView);

                rowHolder.layouts[j].countView.setText(context.getString(R.string.count_download, info.count));

                // The flat index is copied into a final local so the listener can use it; for
                // example, row 2 cell 1 is wallpaper 7.
                final int position1 = i + j;

                rowHolder.layouts[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showDetail(position1);
                    }
                });
            } else {
                rowHolder.layouts[j].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partial last row is kept. For example, 7 wallpapers give 3 rows, and the
        // third row shows one cell.
        return (int) (Math.ceil(wallpapers.size() * 1.0f / 3.0f));
    }

    public int getWallpaperCount() {
        return wallpapers.size();
    }
}
