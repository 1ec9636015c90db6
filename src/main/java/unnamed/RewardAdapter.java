package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Lists the card values that points can be exchanged for; each item is the Integer amount, which is
 * also the points it costs. context must be set before getView runs.
 */
public class RewardAdapter extends BaseAdapter {
	Context context;
	int[] amounts;

	@Override
	public int getCount() {
		return amounts().length;
	}

	@Override
	public Object getItem(int position) {
		return amounts()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int[] amounts() {
		if (amounts == null) {
			amounts = context.getResources().getIntArray(R.array.games_reward_amounts);
		}
		return amounts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.game_reward_item, parent, false);
		}
		String amount = NumberFormat.getInstance(Locale.getDefault()).format(amounts()[position]);
		((TextView) convertView.findViewById(R.id.value_tv)).setText(context.getString(R.string.games_card_value, amount));
		return convertView;
	}
}
