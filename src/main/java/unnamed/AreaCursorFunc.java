/*
 * Turns the area cursor into a stream of City objects: it maps each row, then puts a City built
 * from the saved location preferences at the front, so the current location is always emitted
 * first.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class AreaCursorFunc implements Func1 {

    final HourlyLoader loader;

    AreaCursorFunc(HourlyLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call(Object data) {
        Cursor cursor = (Cursor) data;
        List<City> areas = loader.mapper.toList(cursor, City.class);

        City locationInfo = new City();
        locationInfo.id = Preferences.getInt("we://location_id", 0);
        locationInfo.name = Preferences.getString("we://location_name", "--");

        areas.add(0, locationInfo);//Insert location city

        return Observable.from(areas);
    }
}
