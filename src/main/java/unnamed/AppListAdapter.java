/*
 * Feeds a RecyclerView of app entries built from the items list. Index 0 is drawn as a header,
 * non-null entries as app rows and null entries as a loading row. The constructor hooks a scroll
 * listener onto the same list. When the user nears the end, it asks the callback for more data and
 * sets loading so the request is not repeated; outside code clears loading. Download buttons share
 * this adapter as their click listener and carry their position in the view tag, which onClick
 * reads back to open that entry's link.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.ArrayList;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * Read on every bind, where a null entry marks a loading row. The entry at index 0 is never
     * read, because that position always shows the header.
     */
    public ArrayList<AppItem> items = new ArrayList<>();
    public AppListCallback listener;
    protected Context context;
    /**
     * Guards onLoadMore: it is set true when a request fires and is only cleared by outside code,
     * so no further request is made until then.
     */
    public boolean loading;

    /**
     * Cached from the last scroll event; only the scroll listener reads these.
     */
    private int lastVisiblePosition;
    private int itemCount;

    public interface AppListCallback {
        void onLoadMore();

        void onCategoryClick();
    }

    public AppListAdapter(Context context, RecyclerView app_list) {
        this.context = context;
        this.loading = false;
        app_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Fires when fewer than five rows remain past the last visible one. With 20 items,
                // last visible position 15 gives 20, which is not over 20, so nothing happens;
                // position 16 gives 21 and triggers a request. loading is set even when no
                // listener is attached.
                if (!loading && (lastVisiblePosition + 5) > itemCount) {
                    if (listener != null) listener.onLoadMore();
                    loading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 2 is the header and 1 an app row; every other value, including the 3 that
        // getItemViewType returns for null entries, gets the loading layout.
        if (viewType == 2) {
            viewHolder = new HeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.header_app_layout, parent, false));
        } else if (viewType == 1) {
            viewHolder = new ItemViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.common_item_layout, parent, false));
        } else {
            viewHolder = new LoadingViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.loading_layout, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holderItem = (ItemViewHolder) holder;
            AppItem item = items.get(position);
            ImageLoader.with(this.context)
                    .load(item.getIconUrl())
                    .placeholder(R.drawable.loading_image_default)
                    .into(holderItem.icon);
            holderItem.title.setText(item.getTitle());
            holderItem.subtitle.setText(item.getSubtitle());
            // The tag carries the bound position so the one shared click listener can find this
            // row's item; rebinding overwrites it.
            holderItem.downloadButton.setTag(position);
            holderItem.downloadButton.setOnClickListener(this);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Null entries are only placeholders, so nothing from items is read here.
            loadingViewHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder header = (HeaderViewHolder) holder;
            header.categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onCategoryClick();
                }
            });
            header.googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MarketUtil.openAppPage(context, "");
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always type 2 without looking at items; later positions are 1 or 3
        // depending on whether the entry is null.
        return position == 0 ? 2 : items.get(position) != null ? 1 : 3;
    }

    /**
     * 构造器主要是关于应用列表的图标和介绍
     */
    static final class ItemViewHolder extends RecyclerView.ViewHolder {

        // 应用的图标
        private ImageView icon;

        // 应用介绍
        public TextView title;
        private TextView subtitle;

        // 跳转对应的应用下载页面
        private TextView downloadButton;

        public ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            downloadButton = (TextView) view.findViewById(R.id.buttonDownload);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }

    /**
     * 加载更多时显示的进度条
     */
    static final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * 主要是分类标题的跳转链接以及google的跳转链接
     */
    static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View categoryButton;
        public View googleButton;

        public HeaderViewHolder(View view) {
            super(view);
            this.categoryButton = view.findViewById(R.id.btn_category);
            this.googleButton = view.findViewById(R.id.btn_google);
        }
    }

    @Override
    public void onClick(View v) {
        // Only download buttons register this listener, and their tag holds the integer position
        // set in onBindViewHolder, so parseInt turns it back into an index.
        String position = v.getTag().toString();
        // Opens the item's link with a generic VIEW intent, letting the system pick the app that
        // handles it.
        context.startActivity(new Intent(
                "android.intent.action.VIEW", Uri.parse(items.get(Integer.parseInt(position)).getLink())));
    }
}
