/*
 * Shows one row per DayInfo in locations, reusing SettingsLocationLayout views. Row 0 is the
 * current location: its label uses the current-location string, the location icon is shown and the
 * remove control is hidden. Every other row shows the plain city name and a remove control.
 * Clicking that control passes the row's City to the layout's removeListener. Both kinds of row
 * show the temperature in the chosen unit and a weather icon when the entry has main readings;
 * otherwise the weather block is hidden.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.launcher.R;
import com.we.weather.widgets.SettingsLocationLayout;
import com.we.weather.widgets.SettingsLocationLayout_;

import java.util.ArrayList;
import java.util.List;

import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

public class AreaListAdapter extends BaseAdapter {

    /**
     * getView uses this only to create new row views. LocationAreaListAdapter sets it in its
     * constructor, and it must be set before the first getView.
     */
    Context context;
    public AreaSelectionListener listener;
    /**
     * The adapter only reads this list. Row order is list order, and row 0 is always drawn as the
     * current location.
     */
    public final List<DayInfo> locations = new ArrayList();

    @Override
    public Object getItem(int position) {
        return getLocation(position);
    }


    @Override
    public int getCount() {
        return locations.size();
    }

    private DayInfo getLocation(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are recycled, so each branch below sets every visible field again and a reused
        // row keeps nothing from its old position.
        if (convertView == null) {
            convertView = SettingsLocationLayout_.create(context);
        }
        SettingsLocationLayout layout = (SettingsLocationLayout)convertView;
        layout.setOnRemoveAreaListener(listener);
        // Passes true only for position 0; the branch below reads layout.locationFlag right after
        // this call.
        layout.setLocation(position == 0);
        DayInfo info = getLocation(position);
        if (layout.locationFlag) {
            City area = info.area;
            layout.locationText.setText(layout.getContext().getString(R.string.weather_current_location, area.name));
            layout.iconView.setVisibility(View.VISIBLE);
            MainInfo mainInfo = info.main;
            if (mainInfo != null) {
                layout.weatherLayout.setVisibility(View.VISIBLE);
                // unit 2 is Fahrenheit
                if (WeatherManager.getInstance().getTemperatureUnit() == 2) {
                    // The int cast truncates toward zero: a display value of 21.8 shows as 21℃,
                    // and -3.7 shows as -3℃.
                    layout.weatherTempText.setText(String.valueOf((int) WeatherManager.getInstance().toDisplayTemperature(mainInfo.temp)) + "℉");
                } else {
                    layout.weatherTempText.setText(String.valueOf((int) WeatherManager.getInstance().toDisplayTemperature(mainInfo.temp)) + "℃");
                }
                // getIdentifier returns 0 when no drawable has this name, which selects the
                // w_unknow fallback. The lookup needs at least one entry in weathers whenever main
                // is present.
                int resId = layout.getResources().getIdentifier(info.weathers.get(0).icon, "drawable", layout.getContext().getPackageName());
                if (resId > 0) {
                    layout.weatherIconView.setImageResource(resId);
                } else {
                    layout.weatherIconView.setImageResource(R.drawable.w_unknow);
                }
            } else {
                // INVISIBLE rather than GONE keeps the row's space, so rows without readings line
                // up with the others.
                layout.weatherLayout.setVisibility(View.INVISIBLE);
            }
            layout.removeView.setVisibility(View.INVISIBLE);
        } else {
            City area = info.area;
            layout.locationText.setText(area.name);
            layout.iconView.setVisibility(View.INVISIBLE);
            MainInfo mainInfo = info.main;
            if (mainInfo != null) {
                layout.weatherLayout.setVisibility(View.VISIBLE);
                if (WeatherManager.getInstance().getTemperatureUnit() == 2) {
                    layout.weatherTempText.setText(String.valueOf((int) WeatherManager.getInstance().toDisplayTemperature(mainInfo.temp)) + "℉");
                } else {
                    layout.weatherTempText.setText(String.valueOf((int) WeatherManager.getInstance().toDisplayTemperature(mainInfo.temp)) + "℃");
                }
                int resId = layout.getResources().getIdentifier(info.weathers.get(0).icon, "drawable", layout.getContext().getPackageName());
                if (resId > 0) {
                    layout.weatherIconView.setImageResource(resId);
                } else {
                    layout.weatherIconView.setImageResource(R.drawable.w_unknow);
                }
            } else {
                layout.weatherLayout.setVisibility(View.INVISIBLE);
            }
            layout.removeView.setVisibility(View.VISIBLE);
            // Each time a non-location row is bound, this subscribes to clicks on its remove view;
            // a click hands the row's City to the layout's removeListener.
            RxView.clicks(layout.removeView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    layout.removeListener.onAreaSelected(area);
                }
            });
        }
        return convertView;
    }
}
