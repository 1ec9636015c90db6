/*
 * Feeds a RecyclerView with a header row, app entries and a trailing spinner row used while
 * another page loads. The items list encodes row kinds: a null at index 0 is the header slot, and
 * a null after it is a loading placeholder; getItemViewType turns these into view types 2 and 3,
 * with 1 for real entries. The scroll listener installed by the constructor calls
 * listener.onLoadMore near the end of the list and sets loading, which the owner must clear once
 * the page arrives. Download buttons open an entry's link, and the header buttons go to the
 * listener or the store page.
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
import java.util.List;

public final class AppListAdapter2
  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  implements View.OnClickListener
{
  private Context context;
  private ArrayList<TopAppItem> items;
  /**
   * Set by the owner after construction; both callbacks check it for null, so an unset listener
   * only silences load-more and category clicks.
   */
  public AdapterListener listener;
  /**
   * True from a load-more trigger until the owner resets it; while it is true, further scrolling
   * triggers nothing.
   */
  public boolean loading;
  private int lastVisiblePosition;
  private int itemCount;


  public AppListAdapter2(Context context, RecyclerView recyclerView)
  {
    this.context = context;
    items = new ArrayList<>();
    loading = false;
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass; any other
        // layout manager throws ClassCastException here.
        final LinearLayoutManager layoutManager = ((LinearLayoutManager)
          recyclerView.getLayoutManager());
        // Example: the header plus eight entries gives itemCount 9, so once position 4 is the last
        // visible row, 4 + 5 >= 9 and the next page is requested.
        itemCount = layoutManager.getItemCount();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (!loading && lastVisiblePosition + 5 >= itemCount)
        {
          if (listener != null)
          {
            listener.onLoadMore();
          }
          // loading is set even when no listener is attached, so without a reset no later scroll
          // triggers again.
          loading = true;
        }
      }
    });
  }

  /**
   * Appends without notifying, so the caller must call notifyDataSetChanged afterwards. The first
   * items come after a slot for the header.
   */
  public final void addItems(List<TopAppItem> newItems)
  {
    if (items.isEmpty())
    {
      items.add(null);
    }
    items.addAll(newItems);
  }

  /**
   * Appends a null, which getItemViewType shows as a spinner row; like addItems, it does not
   * notify.
   */
  public final void addLoadingPlaceholder()
  {
    items.add(null);
  }

  /**
   * Removes whatever element is last, so call it only while the placeholder is the last element;
   * an empty list is left alone.
   */
  public final void removeLoadingPlaceholder()
  {
    if (items.size() > 0)
    {
      items.remove(items.size() - 1);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType)
  {
    // View type 2 is the header and 1 an entry; any other type, which is 3 for a null past index
    // 0, gets the loading layout.
    if (viewType == 2)
    {
      return new HeaderHolder(LayoutInflater.from(context).inflate(
        R.layout.header_app_layout, parent, false));
    }
    else if (viewType == 1)
    {
      return new AppHolder(LayoutInflater.from(context).inflate(
        R.layout.common_item_layout, parent, false));
    }
    else
    {
      return new LoadingHolder(LayoutInflater.from(context).inflate(
        R.layout.loading_layout, parent, false));
    }
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position)
  {
    if (holder instanceof AppHolder)
    {
      final AppHolder appHolder = (AppHolder) holder;
      final TopAppItem topAppItem = items.get(position);
      ImageLoader.with(context).load(topAppItem.getIconUrl())
          .placeholder(R.drawable.loading_image_default).into(appHolder.icon);
      appHolder.titleView.setText(topAppItem.getTitle());
      appHolder.subtitleView.setText(topAppItem.getSubtitle());
      // The position is stored as the button's tag so the shared onClick can look the entry up
      // again.
      appHolder.downloadButton.setTag(position);
      appHolder.downloadButton.setOnClickListener(this);
    }
    else if (holder instanceof LoadingHolder)
    {
      LoadingHolder loadingHolder = (LoadingHolder) holder;
      loadingHolder.progressBar.setIndeterminate(true);
    }
    else if (holder instanceof HeaderHolder)
    {
      HeaderHolder headerHolder = (HeaderHolder) holder;
      headerHolder.categoryButton.setOnClickListener(new View
        .OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          if (listener != null)
          {
            listener.onCategoryClick();
          }
        }
      });

      headerHolder.googleButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          // An empty package name makes MarketUtil skip the market intent and open the web details
          // page.
          MarketUtil.openAppPage(AppListAdapter2.this.context, "");
        }
      });
    }
  }

  @Override
  public final int getItemCount()
  {
    return items.size();
  }

  @Override
  public final int getItemViewType(int position)
  {
    // The header takes position 0, the slot that addItems reserves for it.
    if (position == 0)
    {
      return 2;
    }
    else
    {
      return items.get(position) != null ? 1 : 3;
    }
  }

  @Override
  public final void onClick(View view)
  {
    // Reads back the position set in onBindViewHolder; the tag's string form is parsed, so it must
    // hold an int.
    String tag = view.getTag().toString();
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get
      (Integer.parseInt(tag)).getLink())));
  }

  static final class HeaderHolder
    extends RecyclerView.ViewHolder
  {
    public View categoryButton;
    public View googleButton;

    public HeaderHolder(View itemView)
    {
      super(itemView);
      categoryButton = itemView.findViewById(R.id.btn_category);
      googleButton = itemView.findViewById(R.id.btn_google);
    }
  }

  final class LoadingHolder
    extends RecyclerView.ViewHolder
  {
    public ProgressBar progressBar;

    public LoadingHolder(View itemView)
    {
      super(itemView);
      progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
    }
  }

  final class AppHolder
    extends RecyclerView.ViewHolder
  {
    public ImageView icon;
    public TextView titleView;
    public TextView subtitleView;
    public TextView downloadButton;

    public AppHolder(View itemView)
    {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.icon);
      titleView = (TextView) itemView.findViewById(R.id
        .title);
      subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
      downloadButton = (TextView) itemView.findViewById(R.id
        .buttonDownload);
    }
  }

  /**
   * Implemented by the list owner: onLoadMore comes from the scroll listener, and onCategoryClick
   * from the header's category button.
   */
  public interface AdapterListener
  {
    void onLoadMore();

    void onCategoryClick();
  }
}
