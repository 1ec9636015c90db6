/*
 * Content URIs for the area and hourly weather tables under one settings authority; each table has
 * a pair differing only in the notify query parameter. WeatherUris adds no members to
 * ColumnsContract.
 */
package unnamed;

import android.net.Uri;

public final class ProviderContracts {
    public static final class AreaUris implements ColumnsContract {
        public static final Uri notifyOnUri = Uri.parse("content://com.talrolor.launcher.settings/area?notify=true");
        public static final Uri notifyOffUri = Uri.parse("content://com.talrolor.launcher.settings/area?notify=false");
    }


    public interface WeatherUris extends ColumnsContract {
    }

    public static final class WeatherHoursUris implements WeatherUris {
        public static final Uri notifyOnUri = Uri.parse("content://com.talrolor.launcher.settings/weather_hours?notify=true");
        public static final Uri notifyOffUri = Uri.parse("content://com.talrolor.launcher.settings/weather_hours?notify=false");
    }
}
