/*
 * Holds one match, loads it by id from the database, and saves it asynchronously.
 */
package unnamed;

public interface MatchRepository {
	void saveMatch(Match matchData);

	boolean loadMatch(long matchId);

	Match getMatch();

	void setListener(ResultListener listener);
}
