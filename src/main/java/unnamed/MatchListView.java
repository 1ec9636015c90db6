package unnamed;

/**
 * List screen view that exposes its match and league adapters.
 */
public interface MatchListView extends ViewContracts.ProgressView {
	void refresh();

	void setRefreshing(boolean running);

	void setSelectedIndex(int index);

	SoccerFragment getMatchAdapter();

	MatchTabListener getLeagueAdapter();
}
