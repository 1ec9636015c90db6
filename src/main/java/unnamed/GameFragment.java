/*
 * Runs the paged list of top games. onCreateView builds the RecyclerView with an AppListAdapter2
 * whose scroll listener calls back onLoadMore. Both onResume and onLoadMore go through
 * loadTopApps, which asks for eight entries starting after those already listed. onResponse parses
 * each page into TopAppItem entries, appends them after the header slot and refreshes the list on
 * the UI thread. hasMore stops paging once a page is short, empty or fails after content exists;
 * with nothing listed yet, those same cases show empty-layout state 2, while no connection shows
 * state 1.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.appstore.activity.AppStoreActivity;
import com.android.volley.VolleyError;
import com.talrolor.launcher.R;
import com.we.base.widget.EmptyLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameFragment
  extends BaseFragment implements AppListAdapter2.AdapterListener,
  ResponseCallback
{
  /**
   * Static, so all GameFragment instances share the Handler most recently created in onCreateView,
   * on the UI thread's looper; onLoadMore posts its delayed load to it.
   */
  private static Handler handler;
  private AppListAdapter2 adapter;
  private RecyclerView recyclerView;
  private EmptyLayout emptyLayout;
  private LinearLayoutManager layoutManager;
  private boolean   hasMore;
  private boolean   firstLoad;
  /**
   * True between onLoadMore adding the placeholder and the next response; onResponse removes the
   * placeholder before decoding.
   */
  private boolean   loadingMore;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    hasMore = true;
    firstLoad = true;
  }

  @Override
  protected final void lazyLoad()
  {

  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.common_fragment_layout, container,
      false);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    emptyLayout  = (EmptyLayout) view.findViewById(R.id.emptyLayout);

    handler = new Handler();
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    DividerDecoration dividerDecoration = new DividerDecoration(getResources()
      .getInteger(R.integer.game_list_item_space));
    recyclerView.addItemDecoration(dividerDecoration);
    adapter = new AppListAdapter2(getContext(), recyclerView);
    adapter.listener = this;
    recyclerView.setAdapter(adapter);

    return view;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // While pages remain, each resume appends the next one.
    if (hasMore)
    {
      loadTopApps();
    }
  }

  private void loadTopApps()
  {
    if (NetworkChecker.getInstance(getActivity().getApplicationContext())
      .isConnected())
    {
      // The next page's offset is the item count less the header and the loading placeholder.
      // With the header, eight items and the placeholder, the count is 10 and idx is 8.
      int idx = 0;
      // An empty adapter means nothing is listed yet, so the first page starts at 0.
      if (adapter.getItemCount() != 0)
      {
        idx = adapter.getItemCount() - (loadingMore ? 2 : 1);
      }
      Map<String, String> map = new HashMap<>();
      map.put("method", "market_gettop");
      map.put("type", "game");
      map.put("idx", String.valueOf(idx));
      // Must match the 8 that onResponse compares against to decide hasMore.
      map.put("size", "8");
      map.put("td", "pack");

      RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.MARKET), this, map);

      // firstLoad is cleared by the first request, so later requests never show state 3.
      if (firstLoad)
      {
        firstLoad = false;
        showState(3);
      }
    }
    else
    {
      showState(1);
    }
  }

  @Override
  public final void onLoadMore()
  {
    if (hasMore)
    {
      loadingMore = true;
      // The placeholder is added before the 500 ms delay so the offset computed later in
      // loadTopApps already counts it; nothing is notified here.
      adapter.addLoadingPlaceholder();
      handler.postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          GameFragment.this.loadTopApps();
        }
      }, 500);
    }
  }

  @Override
  public final void onCategoryClick()
  {
    // The host activity must be an AppStoreActivity, or the cast throws.
    if (getActivity() != null)
    {
      ((AppStoreActivity) getActivity()).selectTab(0);
    }
  }

  @Override
  public final void onResponse(byte[] response)
  {
    final List items = new ArrayList<>();
    MessagePackResponse messagePackResponse = new MessagePackResponse()
    {
      @Override
      protected final void parseBody()
        throws IOException
      {
        int size = mBody.unpackArrayHeader();
        for (int i = 0; i < size; i++)
        {
          mBody.unpackArrayHeader();
          String title = mBody.unpackString();
          String packageName = mBody.unpackString();
          String iconUrl = mBody.unpackString();
          String numberOfDownloads = mBody.unpackString();
          // Each record has seven fields in fixed order; the fifth, a boolean, is read only to
          // advance past it.
          mBody.unpackBoolean();
          String rating = mBody.unpackString();
          String badge = mBody.unpackString();
          TopAppItem topAppItem = new TopAppItem();
          topAppItem.setTitle(title);
          topAppItem.setLink(String.format(
            "https://play.google.com/store/apps/details?id=%s", packageName));
          if (iconUrl.contains("http:") || iconUrl.contains("https:"))
          {
            topAppItem.setIconUrl(iconUrl);
          }
          else
          {
            topAppItem.setIconUrl("http:" + iconUrl);
          }
          topAppItem.setDownloads(numberOfDownloads);
          topAppItem.setRating(rating);
          topAppItem.setBadge(badge);
          items.add(topAppItem);
        }
      }
    };

    try
    {
      // The placeholder is removed and loading is cleared before decoding, so even a failed page
      // lets the scroll listener trigger again.
      if (loadingMore)
      {
        adapter.removeLoadingPlaceholder();
        adapter.loading = false;
        loadingMore = false;
      }
      messagePackResponse.decode(response);
      if (messagePackResponse.getErrorCode() == 0)
      {
        if (items.size() > 0)
        {
          // A page shorter than the eight requested ends paging, on scroll and on resume.
          if (items.size() < 8)
          {
            hasMore = false;
          }
          else
          {
            hasMore = true;
          }
          Activity activity = getActivity();
          if (activity == null)
          {
            // Without an activity the page is discarded, and hasMore keeps the value just set.
            return;
          }
          // Items are appended on the calling thread; only showContent and the notify run on the
          // UI thread.
          adapter.addItems(items);
          activity.runOnUiThread(new Runnable()
          {
            @Override
            public final void run()
            {
              emptyLayout.showContent(recyclerView);
              adapter.notifyDataSetChanged();
            }
          });
        }
        else if (adapter.getItemCount() > 1)
        {
          // A count above one means entries follow the header, so an empty page only ends paging
          // and the listed entries stay in place of the error state.
          hasMore = false;
        }
        else
        {
          showState(2);
        }
      }
      else if (adapter.getItemCount() > 1)
      {
        hasMore = false;
      }
      else
      {
        showState(2);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (adapter.getItemCount() > 1)
      {
        hasMore = false;
      }
      else
      {
        showState(2);
      }
    }
  }

  @Override
  public final void onError(VolleyError error)
  {

  }

  private void showState(final int state)
  {
    // The type is set at once, but the layout is shown only when an activity exists to post to.
    emptyLayout.setType(state);
    Activity activity = getActivity();
    if (activity == null)
    {
      return;
    }
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        emptyLayout.showEmpty(recyclerView);
      }
    });
  }

  /**
   * Adds space around each row: spacing above the first row only, spacing below every row and
   * twice the spacing at each side, so spacing 4 gives sides of 8 and a bottom of 4.
   */
  final class DividerDecoration
    extends RecyclerView.ItemDecoration
  {
    private int spacing;

    public DividerDecoration(int spacing)
    {
      this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView
      parent, RecyclerView.State state)
    {
      if (parent.getChildAdapterPosition(view) == 0)
      {
        outRect.top = spacing;
      }
      else
      {
        outRect.top = 0;
      }
      outRect.left = spacing * 2;
      outRect.right = spacing * 2;
      outRect.bottom = spacing;
    }
  }
}
