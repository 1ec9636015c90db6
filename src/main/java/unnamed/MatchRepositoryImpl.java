/*
 * Keeps one match in memory. It replaces that match from the database by id and saves through an
 * asynchronous task that reports to the listener.
 */
package unnamed;

public final class MatchRepositoryImpl implements MatchRepository {
	private Match match;
	private ResultListener listener;

	public MatchRepositoryImpl() {
		// Starts with an empty Match, so getMatch is non-null before any load; a failed loadMatch
		// sets it to null.
		match = new Match();
	}

	@Override
	public final void saveMatch(Match matchData) {
		SaveMatchesTask task = new SaveMatchesTask();
		// The listener is copied when the task is created, so it must be set before saveMatch.
		task.listener = listener;
		task.execute(Integer.valueOf(3), matchData);
	}

	@Override
	public final boolean loadMatch(long matchId) {
		match = MatchDao.getInstance().getMatchById(matchId);
		return match != null;
	}

	@Override
	public final Match getMatch() {
		return match;
	}

	@Override
	public final void setListener(ResultListener listener) {
		this.listener = listener;
	}
}
