/*
 * Saves data through MatchDao on a background thread, choosing what to save by the action code in
 * params[0], then reports that code to the listener on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 *  This task is responsible to store matches or leagues to the local database.
 */

public final class SaveMatchesTask extends AsyncTask<Object, Void, Void>
{
	public ResultListener listener;
	private int action;

	@Override
	protected final Void doInBackground (Object... params)
	{
		action = (int) params[0];

		// Code 1 means params[1] is a list of matches, 2 a list of leagues, and 3 a single match;
		// any other code saves nothing but still reaches onCompleted.
		switch (action)
		{
			case 1:
			List<Match> matches = (List<Match>) params[1];
			for (int i = 0, size = matches.size(); i < size; i++)
			{
				MatchDao.getInstance().saveMatch(matches.get(i));
			}
			break;

			case 2:
			List<League> leagues = (List<League>) params[1];
			for (int i = 0, size = leagues.size(); i < size; i++)
			{
				MatchDao.getInstance().saveLeague(leagues.get(i));
			}
			break;

			case 3:
			Match match = (Match) params[1];
			MatchDao.getInstance().saveMatch(match);
			break;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void aVoid)
	{
		if (listener != null)
		{
			listener.onCompleted(action);
		}
	}
}
