package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RecyclerView adapter whose first row is a header (headerContainer) and whose other rows are the
 * data items. HeaderScrollListener tells headerAlphaListener how far the header has scrolled away:
 * 0 while it shows whole, 1 once it is gone.
 */
public abstract class RecyclerAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public RecyclerView recyclerView;
    public HeaderContainer headerContainer;
    /** Smallest height of the header in pixels. */
    public int headerSpec;
    public HeaderAlphaListener headerAlphaListener;

    public interface HeaderAlphaListener {
        void onAlphaChanged(float factor);
    }

    /** The header row's view: it holds the header layout. */
    public static class HeaderContainer extends RelativeLayout {
        public HeaderContainer(Context context, int minHeight) {
            super(context);
            setMinimumHeight(minHeight);
        }
    }

    /** A row looked up by id. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            return itemView.findViewById(id);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }

    /** Reports the header's scrolled-away fraction as the list scrolls. */
    public static class HeaderScrollListener extends RecyclerView.OnScrollListener {
        private final RecyclerAdapterBase adapter;

        public HeaderScrollListener(RecyclerAdapterBase adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (adapter.headerAlphaListener == null) {
                return;
            }
            View header = adapter.headerContainer;
            float factor = 1.0f;
            if (header != null && header.getParent() == recyclerView && header.getHeight() > 0) {
                factor = Math.min(1.0f, Math.max(0.0f, -header.getTop() / (float) header.getHeight()));
            }
            adapter.headerAlphaListener.onAlphaChanged(factor);
        }
    }

    public abstract int getDataItemCount();

    public abstract void onBindItemView(BaseViewHolder holder, int position);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return getDataItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BaseViewHolder(headerContainer);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /** Data rows are bound with their index among the data items. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            return;
        }
        if (holder instanceof BaseViewHolder) {
            onBindItemView((BaseViewHolder) holder, position - 1);
        } else {
            onBindItemViewHolder(holder, position - 1);
        }
    }
}
