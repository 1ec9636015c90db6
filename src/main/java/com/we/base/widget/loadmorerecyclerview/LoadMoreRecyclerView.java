package com.we.base.widget.loadmorerecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list that asks its listener for more once its last row shows, while more may follow
 * and no earlier ask is still loading (the caller ends it with notifyLoadMoreFinished).
 */
public class LoadMoreRecyclerView extends RecyclerView {
    public interface OnLoadMoreListener {
        void loadMore();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;
    private LoadMoreListener listener;
    private boolean loadingMore;
    private boolean autoLoadMore;
    private boolean hasMore = true;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                if (autoLoadMore && hasMore && !loadingMore && (loadMoreListener != null || listener != null) && dy > 0
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    if (listener != null) {
                        loadingMore = true;
                        listener.onLoadMore();
                    } else {
                        loadMoreListener.loadMore();
                    }
                }
            }
        });
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /** The asked-for page has come (or failed): hasMore says whether to ask again. */
    public void notifyLoadMoreFinished(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
    }
}
