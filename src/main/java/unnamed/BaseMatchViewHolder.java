/*
 * Common row base, so header and match rows can both be bound with bind(Match).
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseMatchViewHolder extends RecyclerView.ViewHolder {

	public BaseMatchViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void bind(Match match);
}
