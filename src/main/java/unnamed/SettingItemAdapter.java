/*
 * List adapter that shows SettingItem rows with a title, an icon and a summary line that is hidden
 * when empty. Rows come from the generated view builder or are reused.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.we.settings.views.SettingItemView;
import com.we.settings.views.SettingItemView_;

import java.util.List;

public class SettingItemAdapter extends BaseAdapter {

    Context context;
    public List<SettingItem> items;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return this.items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItemView view;
        if (convertView == null) {
            view = SettingItemView_.build(context);
        } else {
            view = (SettingItemView) convertView;
        }

        SettingItem item = getItemAt(position);
        view.titleView.setText(item.title);

        // Visibility is set in both branches, so a recycled row does not keep an earlier row's
        // summary.
        if (!TextUtils.isEmpty(item.summary)) {
            view.summaryView.setVisibility(View.VISIBLE);
            view.summaryView.setText(item.summary);
        } else {
            view.summaryView.setVisibility(View.GONE);
        }

        view.iconView.setImageResource(item.iconRes);

        return view;
    }

    private SettingItem getItemAt(int position) {
        // There is no null or bounds check on the list.
        return items.get(position);
    }
}
