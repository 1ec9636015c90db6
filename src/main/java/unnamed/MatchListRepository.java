/*
 * Holds the grouped match list and the leagues, loads them from the local database or takes them
 * directly, and saves lists asynchronously.
 */
package unnamed;

import java.util.List;

public interface MatchListRepository {
	void saveMatches(List<Match> list);

	boolean loadMatchesByDate(MatchDateTime date);

	void saveLeagues(List<League> list);

	boolean loadLeagues();

	boolean loadMatches();

	int getCount();

	Match getMatch(int position);

	void setMatches(List<Match> matches);

	void setListener(ResultListener listener);
}
