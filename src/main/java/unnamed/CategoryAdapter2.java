/*
 * Lists category rows, each with an icon loaded from its URL and a name. Tapping a row starts
 * DetailCategoryActivity with a Bundle that holds the row's slug under categoryID and its name
 * under title. That Bundle is itself stored as the intent extra named categoryID, so the receiver
 * must read it as a Bundle extra. replaceItems swaps the contents without notifying.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.appstore.activity.DetailCategoryActivity;
import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdapter2
  extends RecyclerView.Adapter
{
  List<CategoryItem2> items;
  Context context;

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int
    position)
  {
    SubCategoryHolder subCategoryHolder = (SubCategoryHolder) holder;
    ImageLoader.with(context).load(items.get(position).getIconUrl())
        .placeholder(R.drawable.loading_image_default).into(subCategoryHolder.icon);
    subCategoryHolder.nameView.setText(items.get(position).getName());
    // The listener captures this bind's position; a recycled holder gets a new listener on its
    // next bind.
    subCategoryHolder.layoutView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        Intent intent = new Intent(context, DetailCategoryActivity
          .class);
        Bundle args = new Bundle();
        args.putString("categoryID", items.get(position).getSlug());
        args.putString("title", items.get(position).getName());
        intent.putExtra("categoryID", args);
        context.startActivity(intent);
      }
    });
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup
                                                            parent, int viewType)
  {
    // Every row uses the same layout; viewType is not consulted.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
      .sub_category_item, parent, false);
    return new SubCategoryHolder(v);
  }

  public CategoryAdapter2(Context context)
  {
    items = new ArrayList<>();
    this.context = context;
  }

  @Override
  public final int getItemCount()
  {
    return items.size();
  }

  /**
   * The caller must call notifyDataSetChanged afterwards for the new rows to show.
   */
  public final void replaceItems(List<CategoryItem2> newItems)
  {
    items.clear();
    items.addAll(newItems);
  }

  public final class SubCategoryHolder
    extends RecyclerView.ViewHolder
  {
    ImageView icon;
    TextView nameView;
    LinearLayout layoutView;

    public SubCategoryHolder(View itemView)
    {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.icon_sub_category);
      nameView = (TextView) itemView.findViewById(R.id.tv_name_sub);
      layoutView = (LinearLayout) itemView.findViewById(R.id.layout_sub_category);
    }
  }
}
