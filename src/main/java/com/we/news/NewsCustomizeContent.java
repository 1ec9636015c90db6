/*
 * One news page: a swipe-to-refresh list of articles for a single category that loads more as it
 * scrolls. Swipe refresh, the delayed refreshRunnable and load-more all send the same news.getlist
 * request and differ only in the start index. Each sets refreshMode so the shared responseCallback
 * and onDataLoaded know whether to replace the list or append to it. The callback parses each
 * response into the items buffer, which onDataLoaded merges into the adapter and then empties. The
 * view fields are assigned by NewsCustomizeContent_ before this class's onFinishInflate runs.
 */
package com.we.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;
import com.we.news.activities.NewsDetailActivity_;

import java.util.ArrayList;
import java.util.HashMap;

import com.android.volley.VolleyError;

import unnamed.ApiEndpoint;
import unnamed.ListRequest;
import unnamed.NetworkUtil;
import unnamed.NewsAdapter;
import unnamed.NewsArticle;
import unnamed.NewsListParser;
import unnamed.NewsNavEntry;
import unnamed.PagedLayout;
import unnamed.Preferences;
import unnamed.RecyclerAdapterBase;
import unnamed.ParamCrypto;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

public class NewsCustomizeContent extends FrameLayout implements PagedLayout, AdapterView.OnItemClickListener {
    View tabBackground;
    LoadMoreRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    View errorView;
    /**
     * Holds a ListRequest.RequestKind value. It is set when a request starts and reset to IDLE at
     * the end of onDataLoaded, so each response is applied according to the request most recently
     * started.
     */
    int refreshMode;
    NewsAdapter adapter;
    NewsNavEntry category;
    private int headerColor;
    /**
     * Holds one response's parsed articles. responseCallback fills it, and onDataLoaded reads it
     * and then clears it.
     */
    final ArrayList<NewsArticle> items = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * After a load-more, this stays true only if a full page of 10 articles arrived, and it
     * becomes the list's auto-load-more state.
     */
    boolean autoLoadMore = true;
    /**
     * Whether thumbnails are shown. updateNetworkFlag recomputes it, and it is copied into
     * adapter.showThumbnails on every data load.
     */
    public boolean loadImages = true;
    /**
     * Wall-clock time of the last response that parsed with error code 0. It starts at 0, so the
     * first setCategory call at the top of the list always reloads.
     */
    long lastRefreshTime;

    public NewsCustomizeContent(Context ctx) {
        super(ctx);
    }

    public NewsCustomizeContent(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    @Override
    public final void removeAllViewsOnPage() {
        removeAllViewsInLayout();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(Color.WHITE);

        // recyclerView, refreshLayout and errorView must already be assigned here; the subclass
        // injects them before calling super.
        recyclerView.setHasFixedSize(true);
        adapter = new NewsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The header gets layout params from recyclerView but is not attached to it; it goes into
        // the adapter's HeaderContainer instead.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.news_header, recyclerView, false);
        RecyclerAdapterBase base = adapter;
        // Wires the header into the adapter: the adapter keeps the list, and the container wraps
        // its content (-2 is WRAP_CONTENT) while the header fills it (-1 is MATCH_PARENT).
        RecyclerView attached = base.recyclerView = recyclerView;
        base.headerContainer = new RecyclerAdapterBase.HeaderContainer(header.getContext(), base.headerSpec);
        base.headerContainer.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        base.headerContainer.addView(header, new RelativeLayout.LayoutParams(-1, -1));
        attached.setOnScrollListener(new RecyclerAdapterBase.HeaderScrollListener(base));
        // The header's alpha factor is mirrored onto the tab background. The immediate call with 0
        // starts that background fully transparent.
        adapter.headerAlphaListener = new RecyclerAdapterBase.HeaderAlphaListener() {
            @Override
            public final void onAlphaChanged(float factor) {
                if (tabBackground != null) {
                    tabBackground.setAlpha(factor);
                }
            }
        };
        adapter.headerAlphaListener.onAlphaChanged(0.0f);
        recyclerView.setAutoLoadMoreEnable(autoLoadMore);
        refreshLayout.setColorSchemeColors(0xff4285f4, 0xffea4335, 0xfffbbc05, 0xff34a853);
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public final void onLoadMore() {
                // Load-more is ignored until a category is set. Otherwise it stops the refresh
                // spinner and asks for 10 articles starting at the adapter's article count. For
                // example, with 20 articles loaded, idx is 20.
                if (category != null) {
                    refreshLayout.setRefreshing(false);
                    refreshMode = ListRequest.RequestKind.LOAD_MORE;
                    if (NetworkUtil.isNetworkAvailable(getContext())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("method", "news.getlist");
                        params.put("idx", String.valueOf(adapter.items.size()));
                        params.put("srcs", "");
                        params.put("cids", String.valueOf(category.id));
                        params.put("size", "10");
                        params.put("td", "pack");
                        RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.NEWS), responseCallback, params);
                    } else {
                        // When offline, no request is sent, and the load-more footer finishes with
                        // no more pages.
                        recyclerView.notifyLoadMoreFinished(false);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                if (category == null) {
                    return;
                }

                // Refresh always restarts from index 0 and, unlike load-more, sends without
                // checking the network first.
                HashMap<String, String> params = new HashMap<>();
                params.put("method", "news.getlist");
                params.put("idx", String.valueOf(0));
                params.put("srcs", "");
                params.put("cids", String.valueOf(category.id));
                params.put("size", "10");
                params.put("td", "pack");
                RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.NEWS), responseCallback, params);
                refreshMode = ListRequest.RequestKind.REFRESH;
                // The error view is hidden while the refresh runs; onDataLoaded shows it again if
                // the list comes back empty.
                errorView.setVisibility(View.GONE);
            }
        });

        // Reapplies a color stored earlier, since setHeaderColor cannot reach the header before
        // the adapter exists.
        setHeaderColor(headerColor);
        if (DeviceInfo.getInstance().hasNavigationBar) {
            // Uses this view's own padding plus the navigation bar height, so the last rows can
            // scroll clear of the bar.
            recyclerView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + DeviceInfo.getInstance().navigationBarHeight);
        }
    }

    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                    // Only the news preference key matters. When the network type is not 1, the
                    // thumbnail flag is recomputed and the list is redrawn with it.
                    if (key.equals("android:cyber/news")) {
                        int networkType = NetworkUtil.getNetworkType(getContext());
                        if (networkType != 1) {
                            updateNetworkFlag();
                            if (adapter != null) {
                                adapter.showThumbnails = loadImages;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached; it is an inner object holding this view,
        // and removal on detach releases it.
        Preferences.addListener(preferenceListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Preferences.removeListener(preferenceListener);
    }

    public final void updateNetworkFlag() {
        boolean loadImageEnabled = ((Preferences.News) null).isNewsEnabledCompat();
        int n = NetworkUtil.getNetworkType(getContext());
        // Images load on network type 1 whatever the setting is, and on type 2 only when the news
        // setting is enabled; any other type turns them off.
        loadImages = (n == 1) || (loadImageEnabled && n == 2);
    }

    /**
     * Stores the color first so onFinishInflate can reapply it. It paints the header container's
     * first child and the tab background, each only if it exists.
     */
    public void setHeaderColor(int color) {
        headerColor = color;
        if (adapter != null) {
            RecyclerAdapterBase base = adapter;
            if (base.headerContainer != null) {
                base.headerContainer.getChildAt(0).setBackgroundColor(color);
            }
        }

        if (tabBackground != null) {
            tabBackground.setBackgroundColor(color);
        }
    }

    /**
     * Posted with a delay by setCategory and by the refresh button, and removed by the pager when
     * a swipe starts. Unlike swipe refresh, it does not touch the error view or the spinner state.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            HashMap<String, String> params = new HashMap<>();
            params.put("method", "news.getlist");
            params.put("idx", String.valueOf(0));
            params.put("srcs", "");
            params.put("cids", String.valueOf(category.id));
            params.put("size", "10");
            params.put("td", "pack");
            RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.NEWS), responseCallback, params);
            refreshMode = ListRequest.RequestKind.REFRESH;
        }
    };

    public void setCategory(NewsNavEntry category) {
        this.category = category;
        // Reload only when scrolled to the top and the data is at least five minutes old.
        boolean flag = getScrollY() == 0 && System.currentTimeMillis() - lastRefreshTime >= 300000;
        // Example: if the last refresh was 360000 ms ago and the scroll position is 0, a reload is
        // posted for 100 ms later. If it was 240000 ms ago, only the category is stored.
        if (flag) {
            // Clears any load-more in progress and shows the refresh layout before the delayed
            // reload.
            recyclerView.setLoadingMore(false);
            refreshLayout.setVisibility(View.VISIBLE);
            handler.postDelayed(refreshRunnable, 100);
        }
    }

    /**
     * Shared by every request this page sends; every path through both methods ends by calling
     * onDataLoaded.
     */
    private ResponseCallback responseCallback = new ResponseCallback() {
        public final void onResponse(byte[] data) {
            try {
                // Clearing first means a failed parse leaves no articles from an earlier response
                // in the buffer.
                updateNetworkFlag();
                items.clear();
                NewsListParser newsListParser = new NewsListParser();
                newsListParser.decode(data);
                // A nonzero error code is handled like an empty result. lastRefreshTime is left
                // unchanged, so a later setCategory can try again.
                if (newsListParser.getErrorCode() != 0) {
                    onDataLoaded();
                    return;
                }

                items.addAll(newsListParser.articles);
            } catch (Exception e) {
                e.printStackTrace();
                items.clear();
                onDataLoaded();
                return;
            }
            // Reached only after a successful parse; onDataLoaded gets the parsed items.
            lastRefreshTime = System.currentTimeMillis();
            onDataLoaded();
        }

        public final void onError(VolleyError error) {
            items.clear();
            onDataLoaded();
        }
    };

    /**
     * Merges the buffer according to refreshMode, then updates the error view and load-more
     * footer, resets to IDLE and empties the buffer. A refresh with results replaces the list. A
     * load-more with results appends and keeps paging only if exactly 10 came back, so 7 articles
     * end paging. An empty result leaves the list contents as they were.
     */
    public void onDataLoaded() {
        adapter.showThumbnails = loadImages;
        if (refreshMode == ListRequest.RequestKind.REFRESH && items.size() > 0) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            adapter.addNews(items);
            adapter.notifyDataSetChanged();
        } else if (refreshMode == ListRequest.RequestKind.LOAD_MORE && items.size() > 0) {
            adapter.addNews(items);
            autoLoadMore = items.size() == 10;
            recyclerView.notifyLoadMoreFinished(autoLoadMore);
        }

        // Only the header is left: show the network error view.
        if (adapter.getItemCount() == 1 && items.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            recyclerView.notifyLoadMoreFinished(false);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else if (items.size() > 0) {
            errorView.setVisibility(View.GONE);
            if (refreshMode == ListRequest.RequestKind.LOAD_MORE) {
                recyclerView.notifyLoadMoreFinished(autoLoadMore);
            }
        } else if (refreshMode == ListRequest.RequestKind.LOAD_MORE) {
            recyclerView.notifyLoadMoreFinished(false);
        }

        // Runs on every path, so the spinner is always stopped and the page returns to IDLE.
        refreshLayout.setRefreshing(false);
        refreshMode = ListRequest.RequestKind.IDLE;
        items.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The article is whatever the AdapterView's adapter holds at that position. A null item
        // opens nothing.
        NewsArticle article = (NewsArticle) adapterView.getItemAtPosition(i);
        if (article != null) {
            Intent intent = new Intent(getContext(), NewsDetailActivity_.class);
            Bundle extras = new Bundle();
            extras.putString("we://news_url", article.link);
            // The category extra is the numeric category id, as the detail screen reads it.
            extras.putInt("we://news_cat", category.id);
            intent.putExtras(extras);
            getContext().startActivity(intent);
        }
    }
}
