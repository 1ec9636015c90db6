/*
 * View for the match list: refresh, filter visibility, state switching and its two adapters.
 */
package unnamed;

public interface MatchListView extends ViewContracts.ProgressView {
	void refresh();

	void setFilterVisible(boolean visible);

	void showState(int state);

	SoccerFragment getMatchAdapter();

	MatchTabListener getLeagueAdapter();
}
