/*
 * Saves one changed match through MatchDao off the main thread while a progress dialog shows. It
 * then tells the listener onCompleted(4) on success or onFailed(-1) on failure.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.talrolor.launcher.R;

/**
 *  This task is responsible to update match in local database
 */

public final class UpdateMatchTask extends AsyncTask<Match, Void, Boolean>
{
	private ProgressDialog progressDialog;
	public ResultListener listener;

	public UpdateMatchTask(Context context)
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(true);
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		progressDialog.show();
	}

	@Override
	protected final Boolean doInBackground(Match... matches)
	{
		// Only matches[0] is saved; an update result of -1 counts as failure.
		return MatchDao.getInstance().updateMatch(matches[0]) != -1;
	}

	@Override
	protected final void onPostExecute(Boolean success)
	{
		super.onPostExecute(success);
		// The dialog is dismissed before the listener runs, and also when no listener is set.
		progressDialog.dismiss();
		if (listener != null)
		{
		    if (success)
            {
                listener.onCompleted(4);
            }
            else
            {
                listener.onFailed(-1);
            }
		}
	}
}
