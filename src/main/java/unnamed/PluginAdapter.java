/*
 * Keeps one ordered list mixing section headers and balance items, filled by addSection and
 * addItem, and renders each entry with its own generated row view. The row type is decided per
 * position by the entry's class, so the order of the add calls is the order shown.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.we.plugin.PluginItem;
import com.we.plugin.PluginItem_;
import com.we.plugin.PluginSeparator;
import com.we.plugin.PluginSeparator_;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The account list: section rows (PluginData.Section) and balance rows (PluginData.Item) in order. */
public class PluginAdapter extends BaseAdapter {
    final Context context;
    public PluginData data;
    public final List<Object> entries = new ArrayList<>();

    public PluginAdapter(Context context) {
        this.context = context;
    }

    public void addSection(PluginData.Section section) {
        entries.add(section);
    }

    public void addItem(PluginData.Item item) {
        // Null items are dropped so they take no row; sections are added as given.
        if (item != null) {
            entries.add(item);
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView recycle a row only into a position of the same type, which is
        // what makes the convertView casts below match the entry.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position) instanceof PluginData.Section ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object entry = entries.get(position);
        if (entry instanceof PluginData.Section) {
            PluginSeparator row = convertView != null ? (PluginSeparator) convertView : PluginSeparator_.create(context);
            PluginData.Section section = (PluginData.Section) entry;
            row.title.setText(section.titleRes);
            row.subtitle.setText(section.subtitle);
            return row;
        }
        PluginItem row = convertView != null ? (PluginItem) convertView : PluginItem_.create(context);
        PluginData.Item item = (PluginData.Item) entry;
        row.title.setText(item.title);
        row.value.setText(item.value);
        // limit is epoch milliseconds, formatted with the row's own date format.
        row.limit.setText(row.dateFormat.format(new Date(item.limit)));
        row.subtitle.setText(item.subtitle);
        return row;
    }
}
