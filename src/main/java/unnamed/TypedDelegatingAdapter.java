/*
 * Forwards RecyclerView callbacks, including view types, to a StatefulAdapterContract delegate.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public final class TypedDelegatingAdapter extends RecyclerView.Adapter {

    private ViewContracts.StatefulAdapterContract adapterDelegate;

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the delegate's createHolder to return BaseMatchViewHolder instances
        // for every view type; any other holder type throws ClassCastException here.
        BaseMatchViewHolder viewHolder = (BaseMatchViewHolder) holder;
        this.adapterDelegate.bindHolder(viewHolder, position);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.adapterDelegate.createHolder(parent, viewType);
    }

    public TypedDelegatingAdapter(ViewContracts.StatefulAdapterContract adapterDelegate) {
        this.adapterDelegate = adapterDelegate;
    }

    public final int getItemCount() {
        return this.adapterDelegate.getItemCount();
    }

    public final int getItemViewType(int position) {
        // The delegate's view types reach createHolder through RecyclerView's viewType argument.
        return this.adapterDelegate.getItemViewType(position);
    }
}
