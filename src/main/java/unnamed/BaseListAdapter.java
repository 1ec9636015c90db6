/*
 * Generic RecyclerView adapter that keeps its rows in a public list, builds each row view through
 * the subclass's createItemView, wraps it in an ItemViewHolder and leaves binding to bindItemView.
 * Binding the last row fires the load-more callback with the next position, so a subclass only
 * supplies view creation and binding while callers append rows through addItem.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, V extends View> extends RecyclerView.Adapter {
    public final List<T> items = new ArrayList<>();

    protected Lifecycle loadMoreListener;

    public ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder<V> viewHolder = (ItemViewHolder<V>) holder;
        // Fires when the final row is bound: with 10 items, binding position 9 calls
        // onLoadMore(10), the index the next item would take. It fires again each time that row is
        // rebound.
        if (position >= (getItemCount() - 1) && loadMoreListener != null) {
            loadMoreListener.onLoadMore(position + 1);
        }
        bindItemView(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        V v = createItemView(viewType);
        return new ItemViewHolder<>(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void setLoadMoreListener(Lifecycle listener) {
        this.loadMoreListener = listener;
    }

    public final void addItem(T item) {
        // contains uses equals, so an equal item is never added twice; instead its first position
        // gets a change notification.
        if (!items.contains(item)) {
            items.add(item);
            int position = items.indexOf(item);
            if (position >= 0) {
                notifyItemInserted(position);
            }
        } else {
            int position = items.indexOf(item);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    public final T getItem(int position) {
        return items.get(position);
    }

    public void clearItems() {
        items.clear();
    }

    public abstract V createItemView(int viewType);

    public abstract void bindItemView(ItemViewHolder<V> vh, int position);
}
