/*
 * Lists category headers, each holding its own nested vertical list backed by a CategoryAdapter2.
 * On bind, a row whose category id is 1 receives expandedItems and every other row receives
 * collapsedItems, both taken from the public lists the owner fills. Tapping a row header shows or
 * hides its nested list and swaps the arrow image; that open state lives only on the view holder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {

    private List<CategoryChoice> categories = new ArrayList<>();
    /**
     * Shared by every row whose id is not 1; rows only pick up changes to these lists when they
     * are bound again.
     */
    public List<CategoryItem2> collapsedItems = new ArrayList<>();
    public List<CategoryItem2> expandedItems = new ArrayList<>();
    private Context context;

    public CategoryAdapter(ArrayList<CategoryChoice> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.header_category_item, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.nameView.setText(categories.get(position).label);
        // Only id 1 selects expandedItems; the row's position plays no part in the choice.
        if (categories.get(position).id == 1) {
            viewHolder.subAdapter.replaceItems(expandedItems);
            // The nested adapter is refreshed on each bind because a recycled holder may still
            // show the previous row's items.
            viewHolder.subAdapter.notifyDataSetChanged();
        } else {
            viewHolder.subAdapter.replaceItems(collapsedItems);
            viewHolder.subAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        LinearLayout headerLayout;
        ImageView arrowView;
        RecyclerView subList;
        CategoryAdapter2 subAdapter;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_category);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.layout_header);
            arrowView = (ImageView) itemView.findViewById(R.id.img_arrow_category);
            headerLayout.setOnClickListener(this);
            subList = (RecyclerView) itemView.findViewById(R.id.list_sub_category);
            // Each holder builds its nested adapter and layout manager once; binds only swap the
            // data.
            subAdapter = new CategoryAdapter2(context);
            subList.setAdapter(subAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            subList.setLayoutManager(layoutManager);
        }

        @Override
        public void onClick(View v) {
            // Visibility is read from the view itself and onBindViewHolder never sets it, so a
            // reused holder keeps whichever state it last had.
            if (subList.getVisibility() == View.GONE) {
                subList.setVisibility(View.VISIBLE);
                arrowView.setBackgroundResource(R.drawable.market_arrow_down);
            } else {
                subList.setVisibility(View.GONE);
                arrowView.setBackgroundResource(R.drawable.market_arrow_up);
            }
        }
    }
}
