/*
 * Runs the reward screen: a list of point amounts that can be traded for cards, a header with
 * points and lucky count, and dialogs to pick a carrier, show a received card code and report
 * errors. Picking an amount, or the lucky action, opens the carrier dialog, which sends an
 * exchange request handled by ExchangeResponseHandler. That handler writes into spinInfo and calls
 * updateHeader, showCardResponse or showErrorDialog. The view fields are filled by
 * RewardFragment.injectViews before any of this runs.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.games.GamesHelpActivity_;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RewardBaseFragment extends BaseFragment {
	/**
	 * May be null; the click handlers check it, but updateHeader expects it set.
	 */
	SpinInfo spinInfo;
	boolean spinGift;
	ListView rewardList;
	View loading;
	TextView point_tv;
	ImageView help_iv;
	TextView title_tv;
	TextView subtitle_tv;
	View play_ll;

	RewardAdapter rewardAdapter;

	/**
	 * Saved when a request is sent and read by showCardResponse when its reply arrives; a second
	 * request before that reply overwrites them.
	 */
	int exchangedAmount;
	int selectedTelco;

	final void showExchangeDialog(final int amount, final boolean lucky) {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
		final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.game_card_service, null);
		builder.setView(rootView);
		final android.app.AlertDialog dialog = builder.create();
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three carrier rows map to codes 1 to 3, the same codes telcoName turns back
				// into names; cancel keeps -1, which skips the request and only dismisses the
				// dialog.
				int telco = -1;
				switch (v.getId()) {
                    case R.id.viettel_ll:
                        telco = 1;
                        break;
                    case R.id.vinaphone_ll:
                        telco = 2;
                        break;
                    case R.id.mobifone_ll:
                        telco = 3;
                        break;
				}
				if (telco != -1) {
					// Stays visible until showCardResponse or showErrorDialog hides it.
					loading.setVisibility(View.VISIBLE);
					Map<String, String> params = new HashMap<>();
					// A points exchange sends the amount; a lucky exchange sends none, though
					// exchangedAmount still records the value passed in for the card dialog.
					if (!lucky) {
						params.put("method", "lucky_exchangepointtogift");
						params.put("td", "pack");
						params.put("session", UserManager.getInstance().getSession().token);
						params.put("telco", String.valueOf(telco));
						params.put("amount", String.valueOf(amount));
					} else {
						params.put("method", "lucky_exchangeluckytogift");
						params.put("td", "pack");
						params.put("session", UserManager.getInstance().getSession().token);
						params.put("telco", String.valueOf(telco));
					}
					exchangedAmount = amount;
					selectedTelco = telco;
					String url = ParamCrypto.getUrl(ApiEndpoint.LUCKY_SPIN);
					RequestManager.getInstance().binaryRequest(url,
							new ExchangeResponseHandler(RewardBaseFragment.this, lucky), params);
				}
				// Runs for every click, cancel included.
				dialog.dismiss();
			}
		};

		View viettelLayout = rootView.findViewById(R.id.viettel_ll);
		View mobifoneLayout = rootView.findViewById(R.id.mobifone_ll);
		View vinaphoneLayout = rootView.findViewById(R.id.vinaphone_ll);
		View cancelView = rootView.findViewById(R.id.cancel_tv);

		viettelLayout.setOnClickListener(listener);
		mobifoneLayout.setOnClickListener(listener);
		vinaphoneLayout.setOnClickListener(listener);
		cancelView.setOnClickListener(listener);
		dialog.show();
	}


	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Items are Integer point amounts from rewardAdapter; with 15000 points an item of
			// 10000 opens the carrier dialog, while 20000 shows the not-enough alert, as does any
			// item when spinInfo is null.
			int amount = (Integer) parent.getItemAtPosition(position);
			if (spinInfo != null && spinInfo.points >= amount) {
				showExchangeDialog(amount, false);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
				builder.setTitle(getString(R.string.games_reward_alert));
				builder.setMessage(getString(R.string.games_point_not_enough));
				builder.setNegativeButton(getString(R.string.ok), null);
				builder.create().show();
			}
		}
	};

	void updateHeader() {
		point_tv.setText(String.valueOf(spinInfo.points));
		if (spinInfo.luckyCount > 0) {
			title_tv.setText(getString(R.string.you_have_lucky, spinInfo.luckyCount));
			subtitle_tv.setText(R.string.get_gift_now);
		} else {
			title_tv.setText(getString(R.string.you_not_lucky));
			subtitle_tv.setText(R.string.play_to_lucky);
		}
	}

	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.help_iv) {
				GamesHelpActivity_.createBuilder(getContext()).start();
			} else {
				// Any view using this listener other than help_iv (play_ll in RewardFragment)
				// spends a lucky turn when one is left and otherwise closes the activity.
				if (spinInfo != null && spinInfo.luckyCount > 0) {
					showExchangeDialog(10000, true);
				} else {
					getActivity().finish();
				}
			}
		}
	};

	void showErrorDialog(int errorCode) {
		loading.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_AlertDialog);
		builder.setTitle(getString(R.string.games_reward_alert));
		// Codes 1052 and 1053 have their own messages; any other code shows the maintenance
		// message.
		switch (errorCode) {
			case 1052:
				builder.setMessage(getString(R.string.games_point_not_enough));
				break;
			case 1053:
				builder.setMessage(getString(R.string.games_rewarded_week));
				break;
			default:
				builder.setMessage(getString(R.string.games_server_maintenance));
				break;
		}
		builder.setNegativeButton(getString(R.string.ok), null);
		builder.create().show();
	}

	/**
	 * Maps carrier codes 1 to 3 to display names; any other code gives an empty string.
	 */
	static String telcoName(int telco) {
		String telcoName = "";
		switch (telco) {
			case 1:
				telcoName = "VIETTEL";
				break;
			case 2:
				telcoName = "VINAPHONE";
				break;
			case 3:
				telcoName = "MOBIFONE";
				break;
		}
		return telcoName;
	}

	void showCardResponse(String code) {
		loading.setVisibility(View.GONE);
		// Default-locale grouping, so an amount of 10000 shows as 10,000 in an English locale.
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.game_card_response, null);
		builder.setView(rootView);

		TextView valueText = (TextView) rootView.findViewById(R.id.value_tv);
		TextView codeText = (TextView) rootView.findViewById(R.id.code_tv);
		TextView service = (TextView) rootView.findViewById(R.id.service_tv);

		valueText.setText(getString(R.string.games_card_value, numberFormat.format(exchangedAmount)));
		// These strings go through Html.fromHtml, so markup in the resources is rendered.
		codeText.setText(Html.fromHtml(getString(R.string.games_card_code, code)));
		service.setText(Html.fromHtml(getString(R.string.games_card_service_code, telcoName(selectedTelco))));
		View ok = rootView.findViewById(R.id.ok_tv);
		final android.app.AlertDialog dialog = builder.create();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected final void loadData() {

	}
}
