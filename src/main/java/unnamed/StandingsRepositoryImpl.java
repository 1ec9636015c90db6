/*
 * Loads the teams for one league id from the database and orders them by ascending sequence.
 * Callers then read them by position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StandingsRepositoryImpl implements StandingsRepository {

	private List<Team> standings;

	public StandingsRepositoryImpl() {
		standings = new ArrayList<>();
	}

	@Override
	public final boolean loadStandings(long leagueId) {
		// Each call replaces the list; a null result makes getCount return 0.
		standings = MatchDao.getInstance().getTeamsByTournament(leagueId);
		if ((standings != null && standings.size() > 0) && standings != null) {
			final int itemsCount = standings.size();
			if (itemsCount >= 2) {
				Team temp;
				Team source;
				for (int i = 0; i < itemsCount - 1; ++i) {
					for (int k = i + 1; k < itemsCount; ++k) {
						// Example with sequences [2,3,1]: i=0 swaps to [1,3,2], then i=1 swaps to
						// [1,2,3].
						if (standings.get(i).sequence > standings.get(k).sequence) {
							// The swapped-in element is a new Team holding only the fields copied
							// below.
							temp = new Team();
							source = standings.get(i);
							temp.id = source.id;
							temp.name = source.name;
							temp.logo = source.logo;
							temp.points = source.points;
							temp.sequence = source.sequence;
							temp.tier = source.tier;
							temp.rank = source.rank;
							temp.goals = source.goals;
							standings.set(i, standings.get(k));
							standings.set(k, temp);
						}
					}
				}
			}
		}
		return standings != null && standings.size() > 0;
	}

	@Override
	public final int getCount() {
		if (standings != null) {
			return standings.size();
		} else {
			return 0;
		}
	}

	@Override
	public final Team getStanding(int position) {
		return standings.get(position);
	}
}
