/*
 * Loads a tournament's teams and exposes them by position in ranking order.
 */
package unnamed;

public interface StandingsRepository {
	boolean loadStandings(long tournamentId);

	int getCount();

	Team getStanding(int position);
}
