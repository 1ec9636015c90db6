/*
 * ViewHolder that subscribes to clicks on its item view through RxView and forwards the holder's
 * current adapter position to an optional ItemClickListener. Clicks before setClickListener is
 * called are dropped.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public final class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {

    protected ItemClickListener clickListener;

    public ItemViewHolder(V v) {
        super(v);
        RxView.clicks(v).subscribe(new Action1<Object>() {
            @Override
            public final void call(Object o) {
                if (clickListener != null) {
                    // getAdapterPosition returns NO_POSITION while the item is being removed.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }
        });
    }

    public final void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
