package com.we.search;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiConstants;
import unnamed.ApiEndpoints;
import unnamed.App;
import unnamed.ConfigManager;
import unnamed.NetworkUtil;
import unnamed.Preferences;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ResponseError;

public class SearchController {

	private static SearchController controller = null;
	public static final String GET_DATA_LAST_TIME = "we://trending.getdata.lasttime";
	private SearchController(){}

	/**
	 * Created lazily on the first call; later calls return the same instance.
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
		// Nothing is requested without a network.
		if(isNetWorkAvailable){
			ConfigManager.getInstance();
			int delay = Preferences.getInt("trending.delay.interval.request.minute");
			Preferences prefs = Preferences.getInstance2();
			long l = prefs.getLong(GET_DATA_LAST_TIME);
			// The stored time is in seconds and the delay in minutes. With a delay of 30, a
			// request goes out once 1800 seconds have passed.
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

			@Override
			public void onResponse(byte[] data) {
			}

			@Override
			public void onError(ResponseError error) {
			}
		};

		String url = ApiEndpoints.getUrl(ApiConstants.TRENDING);
		RequestManager.getInstance().binaryRequest(url, callback, params);
	}
}
