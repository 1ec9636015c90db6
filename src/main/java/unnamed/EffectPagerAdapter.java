/*
 * Pager adapter with two fixed pages, each a GridView inflated from the thumb layout and backed by
 * one of two grid adapters. Subclasses must supply the context and both adapters before the pager
 * asks for pages.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talrolor.launcher.R;

public class EffectPagerAdapter extends PagerAdapter {

    Context context;
    EffectGridAdapter defaultAdapter;
    EffectGridAdapter secondAdapter;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid is inflated without a parent and added below by hand, because the pager needs
        // the page inside the container before instantiateItem returns.
        GridView view = (GridView) LayoutInflater.from(context).inflate(R.layout.effect_grid_thumb, null);
        // Position 1 gets the second adapter; any other position, including 0, gets the default
        // one.
        switch (position) {
            case 1: {
                view.setAdapter(secondAdapter);
            } break;
            default: {
                view.setAdapter(defaultAdapter);
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key object, so an identity check is enough.
        return view == o;
    }
}
