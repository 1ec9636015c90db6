/*
 * List adapter that shows EffectItem entries as title-and-icon rows, with a fixed color filter on
 * tinted icons. A null items list counts as empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.we.settings.views.EffectItemView;
import com.we.settings.views.EffectItemView_;

import java.util.ArrayList;

public class EffectBaseAdapter extends BaseAdapter {

    /**
     * Set by subclasses; used to build new item views.
     */
    Context context;

    public ArrayList<EffectItem> items;
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position must lie inside the list; there is no bounds check.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EffectItemView view;
        if (convertView == null) {
            // New rows come from the generated builder; a recycled view is cast, so it must have
            // come from this adapter.
            view = (EffectItemView) EffectItemView_.build(context);
        } else {
            view = (EffectItemView) convertView;

        }

        EffectItem effect = (EffectItem) getItem(position);
        if (effect != null) {
            view.titleView.setText(effect.title);
            view.iconView.setImageResource(effect.iconRes);

            // Only the item flagged as tinted shows the tint; a reused view loses an earlier one.
            if (effect.tinted) {
                view.iconView.setColorFilter(0xFF14C35A);
            } else {
                view.iconView.clearColorFilter();
            }
        }
        return view;
    }

}
