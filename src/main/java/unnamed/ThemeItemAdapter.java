/*
 * Adapter that fills a list with ThemeInfo items. createItemView builds a new ThemeItemView from
 * the context field, and bindItemView passes the item at index i to that view's bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.we.store.widgets.ThemeItemView;
import com.we.store.widgets.ThemeItemView_;

public class ThemeItemAdapter extends BaseListAdapter<ThemeInfo, ThemeItemView>
{
    /**
     * Must be set before the first item view is created; ThemeItemAdapterFactory fills it in.
     */
    Context context;

    @Override
    public final ThemeItemView createItemView(int i) {
        return ThemeItemView_.create(context);
    }

    @Override
    public final void bindItemView(ItemViewHolder<ThemeItemView> holder, int i) {
        ((ThemeItemView) holder.itemView).bind(items.get(i));
    }
}
