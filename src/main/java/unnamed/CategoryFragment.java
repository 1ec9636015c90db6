/*
 * Shows the category screen. onCreateView sets up a CategoryAdapter with two fixed choices, games
 * and applications, and requests the category list when a network is connected; without a
 * connection it shows empty-layout state 1 instead. onResponse parses the reply into CategoryItem2
 * records, splits them between the adapter's expandedItems and collapsedItems by type, and
 * refreshes the list on the UI thread. A failed reply, a nonzero error code, an empty list or any
 * exception shows state 2.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.talrolor.launcher.R;
import com.we.base.widget.EmptyLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryFragment
  extends BaseFragment implements ResponseCallback
{
  private final String tag = "CategoryFragment";
  private RecyclerView recyclerView;
  private RecyclerView.LayoutManager layoutManager;
  private CategoryAdapter adapter;
  private EmptyLayout emptyLayout;
  /**
   * Set in onCreate, so state 3 is shown only for the first request of a fragment instance, not
   * when the view is recreated.
   */
  private boolean firstLoad;

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    firstLoad = true;
  }

  @Override
  protected final void lazyLoad()
  {

  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.common_fragment_layout, container, false);

    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    emptyLayout = (EmptyLayout) view.findViewById(R.id.emptyLayout);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);

    ArrayList<CategoryChoice> categoryChoices = new ArrayList<>();
    categoryChoices.add(new CategoryChoice(1, getString(R.string.game)));
    categoryChoices.add(new CategoryChoice(2, getString(R.string.application)));

    adapter = new CategoryAdapter(categoryChoices, getContext());
    recyclerView.setAdapter(adapter);

    if (NetworkChecker.getInstance(getActivity()).isConnected())
    {
      Map<String, String> map = new HashMap<>();
      map.put("method", "market_getcateapp");
      map.put("td", "pack");

      // The request is sent again each time the view is created, with this fragment passed as the
      // callback for the reply.
      RequestManager.getInstance().binaryRequest(ParamCrypto.getUrl(ApiEndpoint.MARKET), this, map);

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

    return view;
  }

  @Override
  public final void onResume()
  {
    super.onResume();
  }

  private void showState(final int state)
  {
    Activity activity = getActivity();
    // Skips the update when the fragment has no activity or its activity is destroyed; emptyLayout
    // is checked again on the UI thread because it stays null until onCreateView runs.
    if (activity == null ? false : !activity.isDestroyed())
    {
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public final void run()
        {
          if (emptyLayout != null)
          {
            emptyLayout.setType(state);
            emptyLayout.showEmpty(recyclerView);
          }
        }
      });
    }
  }

  @Override
  public final void onResponse(byte[] response)
  {
    // parseBody appends to this list, and the code after decode treats its contents as the parsed
    // categories.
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
          // Each record is an array whose header is read only to step past it; five fields follow
          // in fixed order: id, name, slug, type and icon file name.
          mBody.unpackArrayHeader();
          CategoryItem2 categoryItem = new CategoryItem2();
          categoryItem.setId(mBody.unpackInt());
          categoryItem.setName((mBody.unpackString()));
          categoryItem.setSlug((mBody.unpackString()));
          categoryItem.setType(mBody.unpackInt());
          // The icon field holds only a file name, which is joined onto a fixed image base path.
          categoryItem.setIconUrl(String.format("http://static.store-host.example/appstore/cat/%s", mBody.unpackString()));
          items.add(categoryItem); // Add new item to array;
        }
      }
    };

    try
    {
      messagePackResponse.decode(response);
      if (messagePackResponse.getErrorCode() == 0)
      {
        if (items.size() > 0)
        {
          getActivity().runOnUiThread(new Runnable()
          {
            @Override
            public final void run()
            {
              if (emptyLayout != null)
              {
                emptyLayout.showContent(recyclerView);
              }
              if (adapter != null)
              {
                // type 1 is a game category, anything else an app category
                adapter.expandedItems.clear();
                // Both lists are cleared first, so a repeated response replaces the earlier
                // categories rather than adding to them.
                adapter.collapsedItems.clear();
                for (int i = 0; i < items.size(); i++)
                {
                  if (((CategoryItem2) items.get(i)).getType() == 1)
                  {
                    adapter.expandedItems.add((CategoryItem2) items.get(i));
                  }
                  else
                  {
                    adapter.collapsedItems.add((CategoryItem2) items.get(i));
                  }
                }
                adapter.notifyDataSetChanged();
              }
            }
          });
        }
        else
        {
          showState(2);
        }
      }
      else
      {
        showState(2);
      }
    }
    catch (Exception e)
    {
      showState(2);
    }
  }

  @Override
  public final void onError(VolleyError error)
  {
    showState(2);
  }
}
