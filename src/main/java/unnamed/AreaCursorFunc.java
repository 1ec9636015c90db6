package unnamed;

import android.database.Cursor;

import java.util.List;

final class AreaCursorFunc implements ata {

    final HourlyLoader loader;

    AreaCursorFunc(HourlyLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call(Object data) {
        Cursor cursor = (Cursor) data;
        List<AreaInfo> areas = loader.mapper.map(cursor, AreaInfo.class);

        AreaInfo locationInfo = new AreaInfo();
        // Saved location city, with id 0 and name "--" when no location is stored.
        locationInfo.id = Preferences.getInt("we://location_id", 0);
        locationInfo.name = Preferences.getString("we://location_name", "--");

        // The location entry is always index 0, ahead of the stored areas.
        areas.add(0, locationInfo);//Insert location city

        return asb.a(areas);
    }
}
