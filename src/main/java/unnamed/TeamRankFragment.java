/*
 * Shows the standings for one league in a sectioned RecyclerView, with swipe-to-refresh and a
 * state view. onCreate reads the league id from the arguments and builds a TeamRankAdapter
 * presenter with it. onViewCreated wraps that presenter in a DelegatingAdapter, gives it a
 * StandingsRepositoryImpl, starts loadStandings for the stored id and redraws the list.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;
import com.talrolor.soccer.widget.StateView;
import com.tonicartos.superslim.LayoutManager;

public final class TeamRankFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MatchLoadingView {

	private long leagueId;
	private RecyclerView recyclerRank;
	private DelegatingAdapter adapter;
	private ViewContracts.RecyclerContract presenter;
	private SwipeRefreshLayout refreshLayout;
	private CoordinatorLayout coordinatorLayout;
	private StateView stateView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments, or no "League Id" key, leagueId stays 0, since getLong returns 0 for
		// a missing key.
		if (bundle != null)
			leagueId = bundle.getLong("League Id");

		// The id is copied into the presenter right after it is built, before onViewCreated reads
		// it back for loadStandings.
		presenter = new TeamRankAdapter(this);
		((TeamRankAdapter)presenter).leagueId = leagueId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_team_rank, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerRank = (RecyclerView) view.findViewById(R.id.recycler_team_rank);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
		stateView = (StateView) view.findViewById(R.id.view_state);

		recyclerRank.setLayoutManager(new LayoutManager(getActivity()));
		adapter = new DelegatingAdapter(presenter);
		recyclerRank.setAdapter(adapter);

		// This local named adapter is the presenter cast to TeamRankAdapter. It hides the adapter
		// field, which holds the DelegatingAdapter.
		TeamRankAdapter adapter = (TeamRankAdapter) presenter;
		adapter.teamRanks = new StandingsRepositoryImpl();
		adapter.teamRanks.loadStandings(adapter.leagueId);
		adapter.getView().showProgress();

		refreshLayout.setColorSchemeResources(
				R.color.swipe_color_1,
				R.color.swipe_color_2,
				R.color.swipe_color_3,
				R.color.swipe_color_4);
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * Only asks the DelegatingAdapter to rebind every row, so the field adapter must be set before
	 * this runs.
	 */
	@Override
	public void showProgress() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stops the spinner and, when a non-zero state is on display, makes the list visible and
	 * resets the state view to 0.
	 */
	@Override
	public void hideProgress() {
		if (refreshLayout.isRefreshing())
			refreshLayout.setRefreshing(false);
		if (stateView.getState() != 0){
			recyclerRank.setVisibility(View.VISIBLE);
			stateView.setState(0);
		}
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

	@Override
	public void onRefresh() {
	}
}
