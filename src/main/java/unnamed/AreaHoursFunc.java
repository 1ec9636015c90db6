package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.Date;

final class AreaHoursFunc implements ata {
    final HourlyLoader loader;
    final ContentResolver resolver;

    AreaHoursFunc(HourlyLoader loader, ContentResolver resolver) {
        this.loader = loader;
        this.resolver = resolver;
    }

    @Override
    public Object call(Object areaInfo) {
        return query((AreaInfo) areaInfo);
    }


    /**
     * Always returns a HoursInfo; if the query throws or finds no row, it holds only the area.
     */
    private HoursInfo query(AreaInfo areaInfo) {
        Cursor cursor = null;
        HoursInfo hoursInfo = new HoursInfo();
        hoursInfo.area = areaInfo;
        try {
            String format = loader.dateFormat.format(new Date());
            // Epoch milliseconds of the current hour's start in local time, passed as text to
            // match the stored time column.
            String time = String.valueOf(loader.dateFormat.parse(format).getTime());
            String[] whereParams = {String.valueOf(areaInfo.id), time};
            cursor = resolver.query(WeatherContract.WeatherHoursUris.notifyOnUri, null, "cityId =? AND time=?", whereParams, null);
            // Only the first matching row is used.
            if (cursor.moveToFirst()) {
                hoursInfo = HoursInfo.fromCursor(cursor);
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
