/*
 * Lazily created shared entry point that forwards match requests to the api service and enqueues
 * them, delivering results asynchronously to the caller's Retrofit callback.
 */
package unnamed;

import com.talrolor.soccer.rest.SoccerApiService;

import java.util.List;

import retrofit2.Callback;

/**
 *  Singleton pattern with double check locking
 */

public class MatchRepository2
{
	/**
	 * Never assigned here; it must be set before either load method runs.
	 */
	public SoccerApiService api; //Handle matches-related requests
	private static MatchRepository2 instance;

	private MatchRepository2 ()
	{

	}

	public static MatchRepository2 getInstance ()
    {
        if (instance == null)
        {
        	//Synchronized only if instance is null
            synchronized (MatchRepository2.class)
            {
                if (instance == null)
				{
					instance = new MatchRepository2();
				}
            }
        }
        return instance;
    }

	public final void loadMatchesByDate (Callback<List<MatchInfo>> callback, String startDate, String endDate)
	{
		api.loadAllMatchesByDate(startDate, endDate).enqueue(callback);
	}

	public final void loadMatchById(Callback<MatchInfo> callback, long matchId, String code)
	{
		api.loadMatchById(matchId, code).enqueue(callback);
	}
}
