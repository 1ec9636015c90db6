/*
 * Backs a list view with the public items list of City entries: getCount and getItem read it
 * directly, and getView reuses a passed-in row or creates one from context before setting the
 * name.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.we.weather.widgets.SuggetLocationLayout;
import com.we.weather.widgets.SuggetLocationLayout_;

import java.util.ArrayList;

/**
 * Plain list adapter over items, where each row shows an City name.
 */
public class SuggestLocationAdapter extends BaseAdapter {

    public final ArrayList<City> items = new ArrayList<>();
    Context context;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is taken to be a SuggetLocationLayout from an earlier call; only new rows
        // need context.
        if (convertView == null) {
            convertView = SuggetLocationLayout_.create(context);
        }
        SuggetLocationLayout itemView = (SuggetLocationLayout) convertView;

        City weatherLocation = (City) getItem(position);
        itemView.nameText.setText(weatherLocation.name);

        return convertView;
    }
}
