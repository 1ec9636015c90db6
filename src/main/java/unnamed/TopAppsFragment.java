/*
 * Runs the paged list of top apps, optionally for a category named in the fragment's arguments. It
 * follows the same request, parse and append cycle as the game list, but edits the items list of
 * an AppListAdapter directly: onLoadMore appends a null placeholder, and onResponse removes it,
 * adds the null header slot before the first page and appends the parsed AppItem entries. The
 * scroll-driven onLoadMore and onResume both call loadTopApps, which pages by eight. State 1 is
 * shown with no connection, and state 2 for a failed or empty first page.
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

public final class TopAppsFragment
  extends BaseFragment implements AppListAdapter.AppListCallback,
  ResponseCallback
{
  /**
   * Its items list, loading flag and listener are used directly from this fragment rather than
   * through helper methods.
   */
  private AppListAdapter adapter;
  private RecyclerView recyclerView;
  private EmptyLayout emptyLayout;
  private LinearLayoutManager layoutManager;
  /**
   * Stays true until a page arrives with fewer than eight entries or a later page fails.
   */
  private boolean hasMore;
  private boolean firstLoad;
  /**
   * Set while a placeholder sits at the end of adapter.items; onResponse removes that placeholder
   * before decoding.
   */
  private boolean loadingMore;
  /**
   * Created along with the fragment, so it uses the looper of the thread constructing the
   * fragment; onLoadMore posts its delayed request to it.
   */
  private Handler handler = new Handler();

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
    emptyLayout = (EmptyLayout) view.findViewById(R.id.emptyLayout);
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    DividerDecoration dividerDecoration = new DividerDecoration(
      getResources().getInteger(R.integer.app_list_item_space));
    recyclerView.addItemDecoration(dividerDecoration);
    adapter = new AppListAdapter(getContext(), recyclerView);
    adapter.listener = this;
    recyclerView.setAdapter(adapter);

    return view;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // While pages remain, every resume sends another request, and its results are appended to what
    // is already listed.
    if (hasMore)
    {
      loadTopApps();
    }
  }

  private void loadTopApps()
  {
    // With no connection, state 1 is shown and no request goes out; hasMore is left untouched, so
    // the next resume tries again.
    if (NetworkChecker.getInstance(getActivity()).isConnected())
    {
      // The next page's offset is the item count less the header and onLoadMore's placeholder.
      // After the header, eight items and the placeholder, idx is 8.
      int idx = 0;
      if (adapter.getItemCount() != 0)
      {
        idx = adapter.getItemCount() - (loadingMore ? 2 : 1);
      }
      Map<String, String> map = new HashMap<>();
      map.put("method", "market_gettop");
      map.put("type", "app");
      map.put("idx", String.valueOf(idx));
      // Kept equal to the 8 in onResponse, which treats a shorter page as the last.
      map.put("size", "8");
      map.put("td", "pack");
      // When the arguments contain categoryID, its string value is sent as the cat parameter;
      // otherwise no cat is sent.
      if (getArguments() != null && getArguments().containsKey("categoryID"))
        map.put("cat", getArguments().getString("categoryID"));

      RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.MARKET), this, map);

      // Only the first request of this instance shows state 3.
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
      // The placeholder is appended before the 500 ms delay so the offset computed in loadTopApps
      // already counts it; nothing is notified here.
      adapter.items.add(null);
      handler.postDelayed(new Runnable()
      {
        @Override
        public final void run()
        {
          TopAppsFragment.this.loadTopApps();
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
        // Records use the same layout as the game list: an array of title, package name, icon,
        // downloads, an ignored boolean, rating and badge, in that order.
        int size = mBody.unpackArrayHeader();
        for (int i = 0; i < size; i++)
        {
          mBody.unpackArrayHeader();
          String title = mBody.unpackString();
          String packageName = mBody.unpackString();
          String iconUrl = mBody.unpackString();
          String numberOfDownloads = mBody.unpackString();
          mBody.unpackBoolean();
          String rating = mBody.unpackString();
          String badge = mBody.unpackString();
          AppItem appItem = new AppItem();
          appItem.setTitle(title);
          appItem.setLink(String.format(
            "https://play.google.com/store/apps/details?id=%s", packageName));
          if (iconUrl.contains("http:") || iconUrl.contains("https:"))
          {
            appItem.setIconUrl(iconUrl);
          }
          else
          {
            appItem.setIconUrl("http:" + iconUrl);
          }
          appItem.setDownloads(numberOfDownloads);
          appItem.setRating(rating);
          appItem.setBadge(badge);
          items.add(appItem);
        }
      }
    };

    try
    {
      if (loadingMore)
      {
        // drop the loading placeholder appended by onLoadMore
        if (adapter.items.size() > 0)
        {
          adapter.items.remove(adapter.items.size() - 1);
        }
        // Both flags are reset before decoding, so they are cleared even when the reply then fails
        // to parse.
        adapter.loading = false;
        loadingMore = false;
      }
      messagePackResponse.decode(response);
      if (messagePackResponse.getErrorCode() == 0)
      {
        if (items.size() > 0)
        {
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
            // With no activity the parsed page is dropped, and hasMore keeps the value just set.
            return;
          }
          // index 0 is the header's slot
          if (adapter.items.isEmpty())
          {
            adapter.items.add(null);
          }
          // Appending happens on the calling thread; only showContent and the notify are posted to
          // the UI thread.
          adapter.items.addAll(items);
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
        else if (adapter.items.size() > 1)
        {
          // More than one element means entries follow the header, so an empty or failed page
          // keeps them and only stops paging; with nothing listed, state 2 is shown instead.
          hasMore = false;
        }
        else
        {
          showState(2);
        }
      }
      else if (adapter.items.size() > 1)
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
      if (adapter.items.size() > 1)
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
    // The type is set at once even without an activity; only showEmpty needs one to post to.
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
   * Uses the same spacing rule as the game list, sized by app_list_item_space: spacing above the
   * first row, spacing below each row and double spacing at both sides, so a spacing of 3 gives
   * sides of 6.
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
