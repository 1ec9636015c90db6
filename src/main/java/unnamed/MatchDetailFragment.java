/*
 * Shows one match in detail: team names and logos, kick-off time, live minute or final status,
 * score, a notification toggle, and either three bet buttons or a bar chart of the home, draw and
 * away counts. The fragment is the passive view of a MatchDetailPresenter. onCreate builds that
 * presenter and its MatchRepositoryImpl. onViewCreated binds every widget and calls retry. From
 * then on the presenter draws the screen through showMatch, refreshMatch, setViewState, showDialog
 * and setButtonState. Clicks, menu items and swipe-to-refresh are passed to the presenter instead
 * of being handled here.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.talrolor.soccer.widget.BarChart;
import com.talrolor.soccer.widget.StateView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class MatchDetailFragment extends ToolbarFragment
		implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MatchDetailView {

	/**
	 * Typed as the contract interface, but onCreate only ever stores a MatchDetailPresenter here,
	 * and it casts back to that class to reach its repository field.
	 */
	private ViewContracts.DetailPresenter presenter;

	private TextView textHomeTeam;
	private TextView textAwayTeam;
	private TextView textTime;
	private TextView textResult;
	private TextView textStatus;
	private TextView textNotify;
	private TextView textSubscribe;
	private ImageView imageHomeLogo;
	private ImageView imageAwayLogo;
	private ImageView imageNotification;
	private BarChart barChart;
	private CoordinatorLayout coordinatorLayout;
	private StateView stateView;
	private SwipeRefreshLayout refreshLayout;
	private View betArea;
	private Button buttonHomeWin;
	private Button buttonDraw;
	private Button buttonAwayWin;
	private TextView textHomeWin;
	private TextView textDraw;
	private TextView textAwayWin;
	private View container;
	/**
	 * Null until the first type-2 dialog is shown. Each later one replaces the reference, so
	 * clearSelection can only dismiss the most recent spinner.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter, its repository and the repository's listener are all wired before
		// presenter.onCreate receives the arguments, so the presenter has a complete setup when it
		// first runs.
		presenter = new MatchDetailPresenter(this);
		((MatchDetailPresenter)presenter).repository = new MatchRepositoryImpl();
		((MatchDetailPresenter)presenter).repository.setListener((MatchDetailPresenter)presenter);
		presenter.onCreate(getArguments());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_match_detail;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		textHomeTeam = (TextView) view.findViewById(R.id.text_team_1);
		textAwayTeam = (TextView) view.findViewById(R.id.text_team_2);
		textTime = (TextView) view.findViewById(R.id.text_time);
		textResult = (TextView) view.findViewById(R.id.text_result);
		textNotify = (TextView) view.findViewById(R.id.text_notify);
		textStatus = (TextView) view.findViewById(R.id.text_status);
		textSubscribe = (TextView) view.findViewById(R.id.text_subscribe);
		imageHomeLogo = (ImageView) view.findViewById(R.id.image_team_symbol_1);
		imageAwayLogo = (ImageView) view.findViewById(R.id.image_team_symbol_2);
		imageNotification = (ImageView) view.findViewById(R.id.image_notification);
		barChart = (BarChart) view.findViewById(R.id.bar_chart);
		coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.match_fragment_coordinator_layout);
		stateView = (StateView) view.findViewById(R.id.view_state);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		betArea = view.findViewById(R.id.bet_area);
		buttonHomeWin = (Button) view.findViewById(R.id.button_home_team_win);
		buttonDraw = (Button) view.findViewById(R.id.button_draw);
		buttonAwayWin = (Button) view.findViewById(R.id.button_away_team_win);
		textHomeWin = (TextView) view.findViewById(R.id.text_home_team_win);
		textDraw = (TextView) view.findViewById(R.id.text_draw);
		textAwayWin = (TextView) view.findViewById(R.id.text_away_team_win);
		container = view.findViewById(R.id.container);

		view.findViewById(R.id.button_notify).setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		buttonHomeWin.setOnClickListener(this);
		buttonAwayWin.setOnClickListener(this);
		buttonDraw.setOnClickListener(this);

		// retry is called only after every view field and listener is set. The presenter answers
		// through methods such as showMatch and setViewState, which write to these views, so
		// calling it earlier could reach null fields.
		presenter.retry();
		refreshLayout.setColorSchemeResources(
				R.color.swipe_color_1,
				R.color.swipe_color_2,
				R.color.swipe_color_3,
				R.color.swipe_color_4
		);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_match_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selected item is shown to the presenter, and the return value is left to the
		// superclass.
		presenter.handleMenuItem(item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getTitle() {
		return getString(R.string.title_match_detail_fragment);
	}

	/**
	 * getActivity returns null once the fragment is detached, so this getter then throws
	 * NullPointerException.
	 */
	@Override
	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	/**
	 * Returns the hosting activity itself, or null when the fragment is detached.
	 */
	@Override
	public Context getAppContext() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		presenter.handleClick(v);
	}

	/**
	 * Sets the subscribe label and bell icon from canNotify. It loads each logo by appending its
	 * file name to a fixed base URL, then fills the bet area, time, status and score in that
	 * order.
	 */
	@Override
	public void showMatch(Match match) {
		if (match.canNotify){
			textSubscribe.setText(getString(R.string.subscribed));
			imageNotification.setImageResource(R.drawable.ic_notification_selected);
		}else {
			textSubscribe.setText(getString(R.string.unsubscribe));
			imageNotification.setImageResource(R.drawable.ic_notification);
		}

		ImageLoader.with(getActivity())
		           .load("http://static.logo-server.example/soccer/logo/" + match.homeTeam.logo)
		           .centerCrop()
		           .dontAnimate()
		           .into(imageHomeLogo);

		ImageLoader.with(getActivity())
		           .load("http://static.logo-server.example/soccer/logo/" + match.awayTeam.logo)
		           .centerCrop()
		           .dontAnimate()
		           .into(imageAwayLogo);

		textHomeTeam.setText(match.homeTeam.name);
		textAwayTeam.setText(match.awayTeam.name);

		// A betResult of -1 means no bet has been placed: the three bet buttons and their counts
		// are shown and the chart is hidden. Any other value hides the buttons and charts the
		// counts instead.
		if (match.betResult == -1){
			betArea.setVisibility(View.VISIBLE);
			barChart.setVisibility(View.GONE);
			buttonHomeWin.setText(match.homeTeam.name);
			buttonAwayWin.setText(match.awayTeam.name);
			textNotify.setText(getString(R.string.not_bet_yet));
			textHomeWin.setText(match.homeWin + "");
			textDraw.setText(match.draw + "");
			textAwayWin.setText(match.awayWin + "");
		}else {
			betArea.setVisibility(View.GONE);
			barChart.setVisibility(View.VISIBLE);
			String text = "";
			// 0 names the home team and 1 means a draw. Every other value, for example 2, names
			// the away team in the bet_team_win pattern.
			if (match.betResult == 0){
				text = MessageFormat.format(getString(R.string.bet_team_win), match.homeTeam.name);
			}else if (match.betResult == 1){
				text = getString(R.string.bet_draw);
			}else {
				text = MessageFormat.format(getString(R.string.bet_team_win), match.awayTeam.name);
			}
			textNotify.setText(text);

			// Each count is turned into text and parsed back, so text that is not a plain integer,
			// such as 3.0, makes Integer.parseInt throw NumberFormatException. Values and labels
			// go to the chart in the same order: home, draw, away.
			int[] results = new int[3];
			results[0] = Integer.parseInt(match.homeWin+"");
			results[1] = Integer.parseInt(match.draw+"");
			results[2] = Integer.parseInt(match.awayWin+"");
			List<String> teamNames = new ArrayList<>();
			teamNames.add(match.homeTeam.name);
			teamNames.add(getString(R.string.draw));
			teamNames.add(match.awayTeam.name);
			barChart.setYVals(results);
			barChart.setXVals(teamNames);
			barChart.setBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
		}

		MatchDateTime matchDate = match.startDateTime;
		// A match today shows only its time. On other days the date is shown, with the time above
		// it on its own line only when status is 2.
		if (matchDate.isToday()){
			textTime.setText(matchDate.formatTime());
		}else {
			if (match.status == 2){
				textTime.setText(matchDate.formatTime() + "\n" + matchDate.formatDate());
			}else {
				textTime.setText(matchDate.formatDate());
			}
		}

		int status = match.status;
		// A status other than 0, 1 or 2 matches no case and leaves textStatus showing its previous
		// text.
		switch (status){
			case 0:
				textStatus.setText("");
				break;

			case 1:
				Calendar calendar = Calendar.getInstance();
				MatchDateTime currentDate = new MatchDateTime(
						calendar.get(Calendar.DAY_OF_MONTH),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE)
				);

				MatchDateTime startTime = match.startDateTime;

				// Minutes elapsed since kick-off
				int differHour = currentDate.hour - startTime.hour;
				// A match that kicked off before midnight is still running after it.
				if (differHour < 0) differHour += 24;
				int differMinute = currentDate.minute - startTime.minute;
				long differSecond = Math.abs(startTime.second - currentDate.second);

				// Example: kick-off 23:50, now 00:20. differHour is -23, corrected to 1, and
				// differMinute is -20, so |60 - 20| = 40. differSecond/60 adds 0 whenever both
				// seconds lie in 0..59, and the view shows 40'.
				long timePast = Math.abs(differHour*60 + differMinute) + differSecond/60;

				textStatus.setText(timePast + "'");
				break;

			case 2:
				textStatus.setText(getString(R.string.status_finished));
				break;
		}

		// Before kick-off (status 0) the score slot shows the start time. Otherwise it shows the
		// goals as home - away, for example 2 - 1.
		textResult.setText(
				match.status == 0 ? match.startDateTime.formatTime() :
						match.status == 0 ? "_ - _" : match.homeGoal + " - " + match.awayGoal
		);
	}

	@Override
	public void showMessage(String message) {
		Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Reacts to the current canNotify. When it is false, the plain bell and an unsubscribe
	 * snackbar are shown and then the notification is cancelled. When it is true, the notification
	 * is scheduled first, then the selected bell and a subscribed snackbar are shown.
	 */
	@Override
	public void refreshMatch(Match match) {
		if (!match.canNotify){
			imageNotification.setImageResource(R.drawable.ic_notification);
			textSubscribe.setText(getString(R.string.receive_notification));
			Snackbar.make(coordinatorLayout, R.string.unsubscribe, Snackbar.LENGTH_SHORT).show();
			presenter.cancelNotification();
		}else {
			presenter.scheduleNotification();
			imageNotification.setImageResource(R.drawable.ic_notification_selected);
			textSubscribe.setText(getString(R.string.subscribed));
			Snackbar.make(coordinatorLayout, R.string.subscribed, Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the fragment itself, so callers holding the MatchDetailView contract get the
	 * concrete fragment.
	 */
	@Override
	public MatchDetailFragment getAdapter() {
		return this;
	}

	/**
	 * State 0 shows the match content. Any other state hides it and leaves StateView to display
	 * that state.
	 */
	@Override
	public void setViewState(int state) {
		if (state == 0){
			container.setVisibility(View.VISIBLE);
		}else {
			container.setVisibility(View.GONE);
		}
		stateView.setState(state);
	}

	/**
	 * Only stops the swipe spinner. Unlike setViewState, it does not change which content is
	 * visible.
	 */
	@Override
	public void hideProgress() {
		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
	}

	/**
	 * Type 1 asks the user to confirm a bet, and type 2 shows an indeterminate spinner with the
	 * message. Any other type shows nothing.
	 */
	@Override
	public void showDialog(int dialogType, String message) {
		switch (dialogType){
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(message)
						.setPositiveButton(getString(R.string.dialog_positive_button), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								presenter.submitBet();
							}
						})
						.setNegativeButton(getString(R.string.dialog_negative_button), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								presenter.clearBetSelection();
							}
						})
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							// Runs after either button, since both dismiss the dialog, and also
							// when the dialog is cancelled. So the bet buttons are reset on every
							// way out of the dialog.
							@Override
							public void onDismiss(DialogInterface dialog) {
								presenter.resetBetButton();
							}
						});
				builder.show();
				break;

			case 2:
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(message);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				break;
		}
	}

	/**
	 * Closes the spinner from showDialog type 2, if one was ever created. Without one, nothing
	 * happens.
	 */
	@Override
	public void clearSelection() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * State 1 gives the normal bet background with the default text colour. State 2 gives the
	 * pressed background with white text. Other values leave the button unchanged.
	 */
	@Override
	public void setButtonState(Button button, int state) {
		switch (state){
			case 1:
				button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_bet));
				button.setTextColor(ContextCompat.getColor(getActivity(), R.color.match_detail_fragment_text_color));
				break;

			case 2:
				button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_button_bet_pressed));
				button.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
				break;
		}
	}

	/**
	 * A swipe asks the presenter to reload. The spinner keeps running until hideProgress clears
	 * it.
	 */
	@Override
	public void onRefresh() {
		presenter.reload();
	}
}
