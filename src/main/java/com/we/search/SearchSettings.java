/*
 * Column names and content URIs for the launcher settings provider's history and trend tables.
 * Each table has a notifying URI and one with notify=false; SearchController uses both for trend
 * when it refreshes.
 */
package com.we.search;

import android.net.Uri;

import unnamed.ColumnsContract;

public class SearchSettings {

    public static class History implements ColumnsContract {

        public static final String TYPE = "type";

        public static final String DATE = "date";

        public static final String DATA = "data";

        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/history?notify=true");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.talrolor.launcher.settings/history?notify=false");
    }

    public static class Trend implements ColumnsContract {

        public static final String TYPE = "type";

        public static final String DATE = "date";

        public static final String DATA = "data";

        /**
         * Trend adds icon and link columns, matching the keyword, icon and link fields that
         * TrendResponseInfo decodes.
         */
        public static final String ICON = "icon";

        public static final String LINK = "link";

        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/trend?notify=true");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.talrolor.launcher.settings/trend?notify=false");
    }
}
