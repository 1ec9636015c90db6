package com.we.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.MessagePackResponse;

public class TrendResponseInfo extends MessagePackResponse {

	/**
	 * Starts as an empty list, never null.
	 */
	private List<TrendingInfo> trendingInfos = new ArrayList<TrendingInfo>();
	
	@Override
	protected void parseBody() throws IOException {
	}

}
