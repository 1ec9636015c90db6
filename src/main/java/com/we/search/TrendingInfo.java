package com.we.search;

import android.content.ContentValues;

/** One trending keyword of trend_getlist: the words, their icon and the link they open. */
public class TrendingInfo {
    public String data;
    public String icon;
    public String link;

    /** A row of the trend table, stamped with when it was fetched. */
    public ContentValues toValues(long date) {
        ContentValues values = new ContentValues();
        values.put(SearchSettings.Trend.DATA, data);
        values.put(SearchSettings.Trend.ICON, icon);
        values.put(SearchSettings.Trend.LINK, link);
        values.put(SearchSettings.Trend.DATE, date);
        return values;
    }
}
