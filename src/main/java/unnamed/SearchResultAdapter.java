package unnamed;

import android.content.Context;
import android.view.View;

import com.we.weather.widgets.SearchResultLayout;
import com.we.weather.widgets.SearchResultLayout_;

/**
 * One row per City, showing its name. context must be set before rows are created. Every row
 * shares the adapter's click listener.
 */
public class SearchResultAdapter extends BaseListAdapter {

    Context context;

    @Override
    public final View createItemView(int itemType) {
        return SearchResultLayout_.create(context);
    }

    @Override
    public final void bindItemView(ItemViewHolder itemViewHolder, int position) {
        City location = (City) getItem(position);
        SearchResultLayout itemView = (SearchResultLayout) itemViewHolder.itemView;

        itemView.nameText.setText(location.name);
        itemViewHolder.setClickListener(listener);
    }
}
