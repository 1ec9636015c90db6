/*
 * Groups the contracts between screens, presenters and adapters: a base view supplying messages
 * and contexts, a progress variant, adapter contracts whose methods echo RecyclerView.Adapter
 * callbacks, a click handler, and the detail presenter that MatchDetailPresenter implements.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public interface ViewContracts {
	/**
	 * MatchDetailPresenter reads strings through getAppContext and asks getContext for the alarm
	 * service.
	 */
	public static interface BaseView {
		public void showMessage(String message);

		public Context getContext();

		public Context getApplicationContext();

		public Context getAppContext();
	}

	public static interface ProgressView extends BaseView {
		public void showProgress();

		public void hideProgress();
	}

	/**
	 * Adds loading, a header count and restoring state from a Bundle to the per-position view
	 * types and holders.
	 */
	public static interface StatefulAdapterContract extends ClickHandler {
		public void loadData();

		public int getItemViewType(int position);

		public int getItemCount();

		public BaseMatchViewHolder createHolder(ViewGroup parent, int viewType);

		public void bindHolder(BaseMatchViewHolder viewHolder, int position);

		public int getHeaderCount();

		public void restoreState(Bundle bundle);
	}

	public static interface RecyclerContract extends ClickHandler {
		public RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

		public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

		public int getItemCount();
	}

	public static interface ClickHandler {
		public void handleClick(View view);

		public void handleMenuItem(MenuItem itemId);
	}

	/**
	 * In MatchDetailPresenter, onCreate must come before scheduleNotification and
	 * cancelNotification because only onCreate obtains the alarm service.
	 */
	public static interface DetailPresenter extends ClickHandler {

		public void onCreate(Bundle savedInstanceState);

		public void scheduleNotification();

		public void cancelNotification();

		public void reload();

		public void submitBet();

		public void clearBetSelection();

		public void resetBetButton();

		public void retry();
	}

}
