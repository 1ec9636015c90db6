/*
 * Lists stored reward cards, one row per RewardRecord, showing a title by type, the time, the card
 * code and the carrier name. RewardHistoryBaseFragment.onLoadFinished fills the items list from
 * outside and then calls notifyDataSetChanged; context must be set before any row is built.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RewardHistoryAdapter extends BaseAdapter {
	Context context;
	final ArrayList<RewardRecord> items = new ArrayList<>();
	final SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a  dd/MM/yyyy");

	@Override
	public Object getItem(final int position) {
		return getRecord(position);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	private RewardRecord getRecord(final int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so reuse skips the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_reward_history_item, null);
			holder = new ViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			holder.codeText = (TextView) convertView.findViewById(R.id.code_tv);
			holder.serviceText = (TextView) convertView.findViewById(R.id.service_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RewardRecord record = getRecord(position);
		if (record != null) {
			// Type 1 is a lucky exchange and 2 a points exchange, as ExchangeResponseHandler
			// writes them; any other type leaves the title from the row's earlier use.
			if (record.type == 1) {
				holder.titleText.setText(R.string.games_gift);
			} else if (record.type == 2) {
				holder.titleText.setText(R.string.games_reward);
			}
			Calendar c = Calendar.getInstance();
			// modified holds milliseconds since the epoch, taken from System.currentTimeMillis
			// when the row was inserted.
			Date date = c.getTime();
			date.setTime(record.modified);
			holder.timeText.setText(dateFormat.format(date));
			holder.codeText.setText(Html.fromHtml(context.getString(R.string.games_card_code, record.code)));
			// An unknown network code gives empty text.
			holder.serviceText.setText(RewardBaseFragment.telcoName(record.network));
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView codeText;
		TextView serviceText;
	}
}
