/*
 * Throttles and performs the trending-keyword download. requestTrending checks the network, then
 * compares the stored last-fetch time in seconds with a delay in minutes read from Preferences,
 * and only after that calls doRequestTrending. doRequestTrending sends a binary request to the URL
 * built by ParamCrypto.getUrl. When the response decodes with error code 0, the callback replaces
 * the trend table's rows and stores the new fetch time, which restarts the wait.
 */
package com.we.search;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiEndpoint;
import unnamed.App;
import unnamed.ConfigManager;
import unnamed.NetworkUtil;
import unnamed.ParamCrypto;
import unnamed.Preferences;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

public class SearchController {

	private static SearchController controller = null;
	public static final String GET_DATA_LAST_TIME = "we://trending.getdata.lasttime";
	private SearchController(){}

	/**
	 * The single instance is created on the first call and returned on every later one.
	 */
	public static SearchController getController(){
		if (controller == null) {
			controller = new SearchController();
		}
		return controller;
	}

	public void requestTrending(){
		App.init();
		final Context context = App.context;

		boolean isNetWorkAvailable =  NetworkUtil.isNetworkAvailable(context);
		if(isNetWorkAvailable){
			ConfigManager.getInstance();
			int delay = Preferences.getInt("trending.delay.interval.request.minute");
			Preferences prefs = Preferences.getInstance();
			long l = prefs.getLong(GET_DATA_LAST_TIME);
			// Both sides are in seconds, with the delay in minutes times 60. Example: delay 30 and
			// a last fetch at 1,000,000 s need the current time to reach 1,001,800 s. A delay of 0
			// requests on every attach.
			if(System.currentTimeMillis()/1000 - l >= delay*60){
				doRequestTrending(context);
			}
		}
	}

	private void doRequestTrending(final Context context){
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "trend_getlist");
		params.put("td", "pack");

		ResponseCallback callback = new ResponseCallback() {
			public void onRequest() {
			}

			/**
			 * The keywords replace the trend table's rows, and the fetch time (seconds) starts the
			 * next wait.
			 */
			@Override
			public void onResponse(byte[] data) {
				TrendResponseInfo response = new TrendResponseInfo();
				try {
					response.decode(data);
				} catch (Exception e) {
					e.printStackTrace();
					// A body that fails to decode leaves the table and timestamp untouched, so the
					// next call whose wait has passed retries.
					return;
				}
				if (response.getErrorCode() != 0) {
					return;
				}
				long now = System.currentTimeMillis();
				// Every row gets the same fetch time, in milliseconds.
				ContentValues[] rows = new ContentValues[response.trendingInfos.size()];
				for (int i = 0; i < rows.length; i++) {
					rows[i] = response.trendingInfos.get(i).toValues(now);
				}
				ContentResolver resolver = context.getContentResolver();
				// The old rows are deleted through the no-notify URI and the new ones inserted
				// through the notifying URI. Because the delete comes first, a response with zero
				// keywords empties the table.
				resolver.delete(SearchSettings.Trend.CONTENT_URI_NO_NOTIFY, null, null);
				resolver.bulkInsert(SearchSettings.Trend.CONTENT_URI, rows);
				// Stored in seconds to match the comparison in requestTrending.
				Preferences.putLong(GET_DATA_LAST_TIME, now / 1000);
			}

			@Override
			public void onError(VolleyError error) {
			}
		};

		String url = ParamCrypto.getUrl(ApiEndpoint.TREND);
		RequestManager.getInstance().binaryRequest(url, callback, params);
	}
}
