/*
 * Drives the detail screen for one match. It loads the match over the network and falls back to
 * the local database, lets the user toggle a start reminder or pick a home, draw or away bet, and
 * schedules or cancels an alarm that broadcasts to the notification receiver. Network replies
 * arrive through two Retrofit callbacks: the match callback saves the match to the repository, and
 * the bet callback re-fetches the match when a bet succeeds. The view is held weakly, so each
 * callback returns early once it is gone. onCreate must run before the alarm methods because it
 * obtains the AlarmManager, and the caller must assign the public repository field before any
 * click or load.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.talrolor.launcher.R;
import com.talrolor.soccer.service.IssuingNotificationService;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MatchDetailPresenter implements ResultListener, ViewContracts.DetailPresenter {
	/**
	 * Held weakly so the presenter does not keep a destroyed view alive; getView returns null once
	 * the view has been collected.
	 */
	private WeakReference<MatchDetailView> viewRef;
	public MatchRepository repository;
	/**
	 * onCreate only overwrites this from a saved Bundle, so on a fresh start it must be assigned
	 * from outside before any load.
	 */
	long matchId;
	private AlarmManager alarmManager;
	/**
	 * The bet button pressed last; resetBetButton sets this same button back to state 1 after the
	 * dialog.
	 */
	private Button selectedButton;
	/**
	 * 0 is home win, 1 is draw, 2 is away win and -1 is no choice; submitBet turns it into the
	 * request's choice string.
	 */
	private int selectedBet;
	/**
	 * Cleared by any bet-button press and set again only in resetBetButton, so further presses are
	 * ignored until the dialog outcome resets it.
	 */
	private boolean canBet;

	/**
	 * Shared by loadMatchData and by the bet callback's reload, so both paths end the same way:
	 * save, hide progress, clear selection.
	 */
	Callback<MatchInfo> matchCallback = new Callback<MatchInfo>() {
		@Override
		public final void onResponse(Call<MatchInfo> call, Response<MatchInfo> response) {
			Match match;
			MatchInfo info;
			if (getView() == null) {
				return;
			}
			// A reply without a body is handled like a failed request.
			if (response.body() != null) {
				info = response.body();
				match = new Match();
				match.populateFrom(info);
				// The view is not updated here. It changes when the listener later receives
				// onCompleted.
				repository.saveMatch(match);
				getView().hideProgress();
				getView().clearSelection();
			} else {
				// Passing a null throwable sends an empty body down the same database fallback as
				// a network error.
				onFailure(call, null);
			}
		}

		@Override
		public final void onFailure(Call<MatchInfo> call, Throwable throwable) {
			if (getView() == null) {
				return;
			}
			getView().hideProgress();
			// The database copy is the fallback: if it is found, it is shown with a loading-error
			// message, otherwise the view goes to state 2.
			if (repository.loadMatch(matchId)) {
				getView().showMatch(repository.getMatch());
				getView().setViewState(0);
				getView().showMessage(getContext().getString(R.string.loading_error));
			} else {
				getView().setViewState(2);
			}
		}
	};

	private Callback<Object> betCallback = new Callback<Object>() {
		@Override
		public final void onResponse(Call<Object> call, Response<Object> response) {
			if (getView() == null) {
				return;
			}
			// Retrofit calls onResponse for any HTTP reply, including error codes, so only
			// successful replies trigger a reload.
			Object ec = response.body() instanceof java.util.Map
				? ((java.util.Map<?, ?>) response.body()).get("ec") : null;
			// A successful reply whose body is a map with a non-zero numeric "ec" entry is also
			// treated as a rejected bet; a missing or non-numeric entry counts as success.
			if (!response.isSuccessful() || (ec instanceof Number && ((Number) ec).intValue() != 0)) {
				onFailure(call, null);
				return;
			}
			// After an accepted bet the match is fetched again through matchCallback, which saves
			// it and clears the selection.
			MatchRepository2.getInstance().loadMatchById(matchCallback,
				matchId, NetworkUtil.getApiKey(getContext()));
		}

		@Override
		public final void onFailure(Call<Object> call, Throwable throwable) {
			if (getView() == null) {
				return;
			}
			// canBet stays false here; only resetBetButton re-enables the bet buttons.
			getView().clearSelection();
			getView().showMessage(getContext().getString(R.string.can_not_bet));
		}
	};

	public MatchDetailPresenter(MatchDetailView view) {
		viewRef = new WeakReference<>(view);
		canBet = true;
	}

	public final Context getContext() {
		return getView().getAppContext();
	}

	/**
	 * A null result means the view has been collected. The Retrofit callbacks check for this, but
	 * the other methods assume the view is alive.
	 */
	final MatchDetailView getView() {
		if (viewRef == null) {
			throw new NullPointerException("View is unavailable");
		}
		return viewRef.get();
	}

	@Override
	public final void handleClick(View view) {
		switch (view.getId()) {
			case R.id.button_notify:
				Match match = repository.getMatch();
				// Status 2 refuses the reminder. Otherwise the flag flips: clearNotifyFlags if it
				// was on, canNotify set if it was off. onFailed flips it back the same way when
				// saving fails.
				if (match.status != 2) {
					if (match.canNotify) {
						match.clearNotifyFlags();
					} else {
						match.canNotify = true;
					}
					// Persists the toggled flag. This presenter receives the task's onCompleted and
					// onFailed callbacks.
					UpdateMatchTask task = new UpdateMatchTask(getContext());
					task.listener = this;
					task.execute(match);
				} else {
					getView().showMessage(getContext().getString(R.string.cannot_receive_notification));
				}
				break;
			case R.id.button_draw:
				// The flag is cleared before the status check, so even the finished-match warning
				// blocks further presses until resetBetButton runs.
				if (canBet) {
					canBet = false;
					if (repository.getMatch().status != 2) {
						selectedButton = ((Button) view);
						getView().setButtonState(selectedButton, 2);
						selectedBet = 1;
						getView().showDialog(1, MessageFormat.format(getContext()
							.getString(R.string.dialog_bet), getContext().getString(R.string.draw)));
					} else {
						getView().showMessage(getContext().getString(R.string.warning_match_finished));
					}
				}
				break;
			case R.id.button_home_team_win:
				if (canBet) {
					canBet = false;
					if (repository.getMatch().status != 2) {
						selectedButton = ((Button) view);
						getView().setButtonState(selectedButton, 2);
						selectedBet = 0;
						getView().showDialog(1, MessageFormat.format(getContext()
							.getString(R.string.dialog_bet), repository.getMatch().homeTeam.name));
					} else {
						getView().showMessage(getContext().getString(R.string.warning_match_finished));
					}
				}
				break;
			case R.id.button_away_team_win:
				if (canBet) {
					canBet = false;
					if (repository.getMatch().status != 2) {
						selectedButton = ((Button) view);
						getView().setButtonState(selectedButton, 2);
						selectedBet = 2;
						getView().showDialog(1, MessageFormat.format(getContext()
							.getString(R.string.dialog_bet), repository.getMatch().awayTeam.name));
					} else {
						getView().showMessage(getContext().getString(R.string.warning_match_finished));
					}
				}
				break;
		}
	}

	@Override
	public final void handleMenuItem(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button pops the back stack of the fragment that the view returns as its
				// adapter.
				getView().getAdapter().getFragmentManager().popBackStack();
				break;

			case R.id.action_share:
				// The shared link is fixed and carries nothing about the match.
				ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("https://www.facebook.com/"))
					.build();

				ShareDialog shareDialog = new ShareDialog(getView().getAdapter());
				shareDialog.show(content);
				break;

			default:
				break;
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Same key that scheduleNotification writes into the alarm bundle.
			matchId = savedInstanceState.getLong("Match Id");
		}
		selectedBet = -1;
		// Must run before scheduleNotification or cancelNotification, which use this field.
		alarmManager = (AlarmManager) getView().getContext().getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public final void scheduleNotification() {
		MatchDateTime time = repository.getMatch().startDateTime;
		Calendar startTime = Calendar.getInstance();
		startTime.set(Calendar.DAY_OF_MONTH, time.day);
		// Calendar months count from zero, so the stored month is treated as one-based.
		startTime.set(Calendar.MONTH, time.month - 1);
		startTime.set(Calendar.YEAR, time.year);
		startTime.set(Calendar.HOUR_OF_DAY, time.hour);
		// Sets the alarm five minutes before the start. Example: for 20:03 the field becomes -2,
		// and the default lenient Calendar rolls it to 19:58.
		startTime.set(Calendar.MINUTE, time.minute - 5);
		startTime.set(Calendar.SECOND, time.second);
		Intent intent = new Intent(getContext(), IssuingNotificationService.NotificationInfoReceiver.class);
		Match match = repository.getMatch();
		Bundle bundle = new Bundle();
		bundle.putString("Fragment TAG", "Match Detail");
		bundle.putString("League Logo", match.league.logo);
		bundle.putString("Home Team Name", match.homeTeam.name);
		bundle.putString("Away Team Name", match.awayTeam.name);
		bundle.putLong("Match Id", matchId);
		intent.putExtra("Notification Bundle", bundle);
		// The match id is the request code, so each match has its own alarm. cancelNotification
		// builds an equal intent and code, which is what PendingIntent matching compares; extras
		// are not compared.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), (int) matchId, intent, 0);
		// RTC does not wake the device, so an alarm due while the device sleeps is delivered when
		// it next wakes.
		alarmManager.set(AlarmManager.RTC, startTime.getTimeInMillis(), pendingIntent);
	}

	@Override
	public final void cancelNotification() {
		Intent intent = new Intent(getContext(), IssuingNotificationService.NotificationInfoReceiver.class);
		Match match = repository.getMatch();
		Bundle bundle = new Bundle();
		bundle.putString("Fragment TAG", "Match Detail");
		bundle.putString("League Logo", match.league.logo);
		bundle.putString("Home Team Name", match.homeTeam.name);
		bundle.putString("Away Team Name", match.awayTeam.name);
		bundle.putLong("Match Id", matchId);
		intent.putExtra("Notification Bundle", bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), (int) matchId, intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public final void reload() {
		loadMatchData();
	}

	@Override
	public final void submitBet() {
		// Checks run in order: network, then API key, then the progress dialog is shown before the
		// request.
		if (NetworkUtil.isNetworkAvailable(getContext())) {
			String token;
			String choice;
			if ((token = NetworkUtil.getApiKey(getContext())) != null) {
				getView().showDialog(2, getContext().getString(R.string.progress_dialog_message));
				// Any value other than 0 or 2 sends "draw".
				switch (selectedBet) {
					case 0:
						choice = "home";
						break;
					case 2:
						choice = "away";
						break;
					default:
						choice = "draw";
						break;
				}
				MatchRepository2.getInstance().api.updateMatch(token, choice, matchId)
					.enqueue(betCallback);
			} else {
				getView().showMessage(getContext().getString(R.string.can_not_bet));
			}
		} else {
			getView().showMessage(getContext().getString(R.string.network_not_available));
		}
	}

	@Override
	public final void clearBetSelection() {
		selectedBet = -1;
	}

	@Override
	public final void resetBetButton() {
		canBet = true;
		// Re-enables betting and puts the last pressed button back in state 1.
		getView().setButtonState(selectedButton, 1);
	}

	@Override
	public final void retry() {
		// Unlike reload, retry first switches the view to state 1.
		getView().setViewState(1);
		loadMatchData();
	}

	@Override
	public final void onResult(Object result) {

	}

	@Override
	public final void onCompleted(int messageId) {
		// Message 3 rereads the match from the database and shows it; message 4 redraws the match
		// already in memory.
		switch (messageId) {
			case 3:
				repository.loadMatch(matchId);
				getView().showMatch(repository.getMatch());
				getView().setViewState(0);
				break;
			case 4:
				getView().refreshMatch(repository.getMatch());
				break;
		}
	}

	@Override
	public final void onFailed(int messageId) {
		// Undoes the toggle that handleClick applied before starting the update task; messageId is
		// not used.
		Match match = repository.getMatch();

		if (match.canNotify) {
			match.clearNotifyFlags();
		} else {
			match.canNotify = true;
		}
	}

	private void loadMatchData() {
		if (NetworkUtil.isNetworkAvailable(getContext())) {
			// fetch the match from the server and show details
			MatchRepository2.getInstance().loadMatchById(matchCallback,
				matchId, NetworkUtil.getApiKey(getContext()));
		} else {
			getView().hideProgress();
			// Offline with a match already in memory, only a message is shown and the current
			// display stays.
			if (repository.getMatch() == null) {
				// no match loaded yet, try the local database
				if (!repository.loadMatch(matchId)) {
					// State 3 means offline with no stored copy of this match.
					getView().setViewState(3);
				} else {
					if (repository.getMatch() != null) {
						getView().showMatch(repository.getMatch());
						getView().setViewState(0);
					} else {
						getView().setViewState(2);
					}
				}
			} else {
				getView().showMessage(getContext().getString(R.string.network_not_available));
			}
		}
	}
}
