/*
 * Looks up the current hour's row for one City in the hourly weather provider and returns it as a
 * DayInfo; it is the per-area map step of the loader's pipeline.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.Date;

import rx.functions.Func1;

final class AreaHoursFunc implements Func1 {
    final HourlyLoader loader;
    final ContentResolver resolver;

    AreaHoursFunc(HourlyLoader loader, ContentResolver resolver) {
        this.loader = loader;
        this.resolver = resolver;
    }

    @Override
    public Object call(Object areaInfo) {
        return query((City) areaInfo);
    }


    /**
     * Always returns a DayInfo; if the query throws or finds no row, it holds only the area.
     */
    private DayInfo query(City areaInfo) {
        Cursor cursor = null;
        DayInfo hoursInfo = new DayInfo();
        hoursInfo.area = areaInfo;
        try {
            // Formatting and then parsing with the loader's pattern writes zeros for minutes and
            // seconds, so the epoch millis match rows keyed to the top of the hour; for example,
            // 10:47:12 becomes 10:00:00.
            String format = loader.dateFormat.format(new Date());
            String time = String.valueOf(loader.dateFormat.parse(format).getTime());
            String[] whereParams = {String.valueOf(areaInfo.id), time};
            cursor = resolver.query(ProviderContracts.WeatherHoursUris.notifyOnUri, null, "cityId =? AND time=?", whereParams, null);
            if (cursor.moveToFirst()) {
                hoursInfo = DayInfo.fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hoursInfo;
    }
}
