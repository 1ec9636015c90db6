/*
 * Shows one tab of matches in a RecyclerView, with a filter panel, a state view for non-list
 * screens and swipe-to-refresh. onCreate builds a MatchListPresenter and restores its settings
 * from the arguments. onViewCreated binds the views, wraps the presenter in a
 * TypedDelegatingAdapter and gives the presenter a MatchListRepositoryImpl. It then starts the
 * first load according to the presenter's tabType. After that, the presenter drives the screen
 * through showProgress, hideProgress, showState and setFilterVisible, while clicks and refreshes
 * are passed back to it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrolor.launcher.R;
import com.talrolor.soccer.widget.StateView;

public final class MatchesFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MatchListView {

	private ViewContracts.StatefulAdapterContract presenter;
	private RecyclerView recyclerMatches;
	private ImageView filterButton;
	private View filterArea;
	private StateView stateView;
	private SwipeRefreshLayout refreshLayout;
	private CoordinatorLayout coordinatorLayout;
	private View interceptionView;
	/**
	 * Public so the owner can set it. getLeagueAdapter returns it as is, so it returns null until
	 * something assigns it.
	 */
	public MatchTabListener soccerView;
	private TypedDelegatingAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.presenter = new MatchListPresenter(this);
		this.presenter.restoreState(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_matches, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerMatches = (RecyclerView) view.findViewById(R.id.recycler_match);
		filterButton = (ImageView) view.findViewById(R.id.button_filter);
		filterArea = view.findViewById(R.id.filter_area);
		stateView = (StateView) view.findViewById(R.id.view_state);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
		interceptionView = view.findViewById(R.id.view_interception);

		filterButton.setOnClickListener(this);
		view.findViewById(R.id.button_all).setOnClickListener(this);
		view.findViewById(R.id.button_finished).setOnClickListener(this);
		view.findViewById(R.id.button_upcoming).setOnClickListener(this);
		interceptionView.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(this);

		recyclerMatches.setVisibility(View.VISIBLE);
		stateView.setState(0);
		// The filter button appears only when the presenter reports zero headers.
		filterButton.setVisibility(presenter.getHeaderCount() == 0 ? View.VISIBLE : View.GONE);

		recyclerMatches.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The adapter must exist before the loading switch below. showProgress calls
		// adapter.notifyDataSetChanged and would throw NullPointerException on a null adapter.
		adapter = new TypedDelegatingAdapter(presenter);

		recyclerMatches.setAdapter(adapter);

		// The listener is registered before any load call, so the repository can report to the
		// presenter from the first request on.
		MatchListPresenter matchListPresenter = (MatchListPresenter) this.presenter;
		matchListPresenter.matchStore = new MatchListRepositoryImpl();
		matchListPresenter.matchStore.setListener(matchListPresenter);

		// Set true up front. Tab 1 clears it again, while tab 0 leaves it set.
		matchListPresenter.refreshing = true;
		switch (matchListPresenter.tabType) {
			case 0:
				// Tab 0: if loadMatchesByDate returns true for the presenter's league, the list is
				// redrawn and a background refresh starts. If it returns false, leagues are
				// fetched when the network is available, and state 3 is shown otherwise.
				if (matchListPresenter.matchStore.loadMatchesByDate(matchListPresenter.league)) {
					matchListPresenter.getView().showProgress();
					matchListPresenter.refreshInBackground();
				} else {
					if (NetworkUtil.isNetworkAvailable(matchListPresenter.getContext())) {
						matchListPresenter.fetchLeagues();
					} else {
						matchListPresenter.getView().showState(3);
					}
				}
				break;

			case 1:
				// Tab 1: a true result from loadMatches redraws the list, and false shows state 2.
				// Any other tabType starts no load at all.
				matchListPresenter.refreshing = false;
				if (matchListPresenter.matchStore.loadMatches())
					matchListPresenter.getView().showProgress();
				else
					matchListPresenter.getView().showState(2);
				break;
		}
		refreshLayout.setColorSchemeResources(
				R.color.swipe_color_1,
				R.color.swipe_color_2,
				R.color.swipe_color_3,
				R.color.swipe_color_4);
	}

	@Override
	public Context getApplicationContext() {
		return getActivity().getApplicationContext();
	}

	@Override
	public Context getAppContext() {
		return getActivity();
	}

	@Override
	public void showMessage(String message) {
		Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Only asks the adapter to rebind every row from the presenter's data.
	 */
	@Override
	public void showProgress() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		presenter.handleClick(v);
	}

	@Override
	public void onRefresh() {
		presenter.loadData();
	}

	/**
	 * true highlights the button and shows the filter panel and the interception view, whose
	 * clicks also go to the presenter. false restores the plain icon and hides both.
	 */
	@Override
	public void setFilterVisible(boolean isRefreshing) {
		if (isRefreshing){
			filterButton.setImageResource(R.drawable.ic_filter_selected);
			filterArea.setVisibility(View.VISIBLE);
			interceptionView.setVisibility(View.VISIBLE);
		}else {
			filterButton.setImageResource(R.drawable.ic_filter);
			filterArea.setVisibility(View.GONE);
			interceptionView.setVisibility(View.GONE);
		}
	}

	/**
	 * Casts the parent fragment, so another parent type throws ClassCastException. With no parent,
	 * it returns null.
	 */
	@Override
	public SoccerFragment getMatchAdapter() {
		return (SoccerFragment) getParentFragment();
	}

	@Override
	public MatchTabListener getLeagueAdapter() {
		return soccerView;
	}

	/**
	 * Stops the swipe spinner and, if a non-zero state is on display, switches back to the list.
	 */
	@Override
	public void hideProgress() {
		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
		if (stateView.getState() != 0)
			showState(0);
	}

	@Override
	public void showState(int state) {
		if (state == 0){
			recyclerMatches.setVisibility(View.VISIBLE);
		}else {
			recyclerMatches.setVisibility(View.GONE);
		}
		stateView.setState(state);
	}

	/**
	 * Only shows the swipe spinner. It does not call loadData itself.
	 */
	@Override
	public void refresh() {
		refreshLayout.setRefreshing(true);
	}
}
