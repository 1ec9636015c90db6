package unnamed;

import android.os.AsyncTask;

import java.util.List;

/**
 *  This task is responsible to load the matches of a given date from the local database.
 */

public final class LoadMatchesByDateTask extends AsyncTask<MatchDateTime, Void, List<Match>>
{
	public ResultListener listener;

	@Override
	protected final List<Match> doInBackground (MatchDateTime... params)
	{
		// Only the first date is used; the DAO is queried with its toString form.
		return MatchDao.getInstance().getMatchesByDate(params[0].toString());
	}

	@Override
	protected final void onPostExecute(List<Match> result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
            // Runs on the main thread with the list exactly as the DAO returned it.
            listener.onResult(result);
		}
	}
}
