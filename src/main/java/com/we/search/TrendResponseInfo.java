/*
 * Decodes the trend response body from MessagePack into TrendingInfo entries, each carrying a
 * keyword, icon and link.
 */
package com.we.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.MessagePackResponse;

public class TrendResponseInfo extends MessagePackResponse {

	List<TrendingInfo> trendingInfos = new ArrayList<TrendingInfo>();
	
	/**
	 * The body is an array of [keyword, icon, link] arrays.
	 */
	@Override
	protected void parseBody() throws IOException {
		int count = mBody.unpackArrayHeader();
		for (int i = 0; i < count; i++) {
			// The inner array's size is read but not checked; exactly three strings are taken for
			// each entry.
			mBody.unpackArrayHeader();
			TrendingInfo info = new TrendingInfo();
			info.data = mBody.unpackString();
			info.icon = mBody.unpackString();
			info.link = mBody.unpackString();
			trendingInfos.add(info);
		}
	}

}
