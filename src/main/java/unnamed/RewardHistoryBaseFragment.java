/*
 * Loads the stored reward cards through a CursorLoader on the card content URI and shows them in
 * the history list, switching to the empty view when there are none. Each result is copied into
 * records and then into the adapter's items. The adapter and both views must already be set, which
 * RewardHistoryFragment does before it starts the loader.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RewardHistoryBaseFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {
	RewardHistoryAdapter rewardHistoryAdapter;
	ListView history_lv;
	View empty_ll;

	final List<RewardRecord> records = new ArrayList<>();

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		List<RewardRecord> records = this.records;
		records.clear();
		if (cursor != null) {
			int codeIndex    = cursor.getColumnIndex("code");
			int typeIndex    = cursor.getColumnIndex("type");
			int networkIndex = cursor.getColumnIndex("network");
			int timeIndex = cursor.getColumnIndex("modified");

			// Rewinds first, since a loader can deliver a cursor again after it has already been
			// read.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				RewardRecord r = new RewardRecord();
				r.type = cursor.getInt(typeIndex);
				r.code = cursor.getString(codeIndex);
				r.network = cursor.getInt(networkIndex);
				r.modified = cursor.getLong(timeIndex);
				records.add(r);
			}
		}
		// The adapter gets its own copy, so later changes to records reach it only through another
		// load.
		RewardHistoryAdapter adapter = this.rewardHistoryAdapter;
		adapter.items.clear();
		adapter.items.addAll(records);
		this.rewardHistoryAdapter.notifyDataSetChanged();
		if (rewardHistoryAdapter.getCount() == 0) {
			history_lv.setVisibility(View.GONE);
			empty_ll.setVisibility(View.VISIBLE);
		} else {
			empty_ll.setVisibility(View.GONE);
			history_lv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		App.getInstance();
		Context context = App.context;
		// No projection, selection or sort order: every column of every card row, in the
		// provider's default order.
		return new CursorLoader(context, RewardContract.CardUri.CONTENT_URI, null, null,
				null, null);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	protected final void loadData() {

	}
}
