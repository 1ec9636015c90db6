/*
 * Grid adapter that turns AppInfo entries into icon cells. Each cell is inflated from the grid
 * item layout or recycled. It then gets a new drawable that wraps the app's icon bitmap, with 24
 * dp square bounds. A null effects list counts as empty; the list is assigned from outside, as the
 * pager adapter does.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrolor.launcher.R;
import com.we.base.widget.RecyclingImageView;

import java.util.ArrayList;

public class EffectGridAdapter extends BaseAdapter {

    Context context;
    /**
     * Package-private so the pager adapter can fill it; it stays null until then.
     */
    ArrayList<AppInfo> effects;

    @Override
    public int getCount() {
        return effects != null ? effects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return effects != null ? effects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclingImageView view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attachToRoot false applies the item's layout params without
            // adding the cell to the grid.
            view = (RecyclingImageView) inflater.inflate(R.layout.effect_grid_item, parent, false);
        } else {
            view = (RecyclingImageView) convertView;
        }

        Object info = getItem(position);
        if (info != null) {
            if (info instanceof AppInfo) {
                Bitmap icon = ((AppInfo) info).iconBitmap;
                // A new drawable is made on each bind, so a recycled cell never keeps the previous
                // app's icon.
                Drawable drawable = new IconBitmap(icon);
                // Both sides are 24 dp, converted to pixels by DpConverter.
                drawable.setBounds(0, 0, DpConverter.dpToPx(24.0F), DpConverter.dpToPx(24.0F));
                view.setImageDrawable(drawable);
            }

        }
        return view;
    }
}
