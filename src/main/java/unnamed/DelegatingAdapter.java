/*
 * Forwards RecyclerView adapter callbacks to a RecyclerContract delegate, which creates, binds and
 * counts the rows. The viewType argument is dropped, so the delegate builds one kind of holder for
 * every row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public final class DelegatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ViewContracts.RecyclerContract adapterDelegate;

    public DelegatingAdapter(ViewContracts.RecyclerContract adapterDelegate) {
        this.adapterDelegate = adapterDelegate;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapterDelegate.createViewHolder(parent);
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapterDelegate.bindViewHolder(holder, position);
    }

    public final int getItemCount() {
        return adapterDelegate.getItemCount();
    }
}
