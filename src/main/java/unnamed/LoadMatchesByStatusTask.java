package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 *  This task is responsible to retrieve all local database for matches that have specific status.
 */

public final class LoadMatchesByStatusTask extends AsyncTask<Integer, Void, List<Match>>
{
	public ResultListener listener;

	@Override
	protected final List<Match> doInBackground (Integer... params)
	{
		// Only the first argument is read; a null Integer throws on unboxing.
		int status = params[0];
		List<Match> matches = null;

		// Statuses 0, 1 and 2 are queried directly; any other value, e.g. 3 or -1, loads today's
		// matches.
		switch (status)
		{
			case 0:
			case 1:
			case 2:
			matches = MatchDao.getInstance().getMatchesByStatus(status);
			break;

			//Any other status retrieves todays matches from database.
            default:
            matches = MatchDao.getInstance().getTodayMatches();
            break;
		}
		return matches;
	}

	@Override
	protected final void onPostExecute(List<Match> result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
            listener.onResult(result);
		}
	}
}
