/*
 * List adapter that shows category names as header rows, building HeaderItemView instances or
 * reusing passed ones. A null categories list counts as empty for getCount, but getItem and
 * getView read the list directly.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.we.settings.views.HeaderItemView;
import com.we.settings.views.HeaderItemView_;

import java.util.List;

public class HeaderItemAdapter extends BaseAdapter {
    Context context;
    public List<String> categories;

    @Override
    public Object getItem(int position) {
        return getCategoryAt(position);
    }

    @Override
    public int getCount() {
        return this.categories != null ? categories.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderItemView view;
        if (convertView == null) {
            view = HeaderItemView_.build(context);
        } else {
            view = (HeaderItemView) convertView;
        }
        view.setCategory(getCategoryAt(position));
        return view;
    }
    private String getCategoryAt(int position) {
        // There is no null or bounds check, so callers must stay below getCount.
        return categories.get(position);
    }
}
