/*
 * Lists navigation entries as NewsNavItem views, each showing a title with an icon drawn at its
 * left edge.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.we.news.NewsNavItem;
import com.we.news.NewsNavItem_;

import java.util.ArrayList;

public class NewsNavAdapter extends BaseAdapter {
	/**
	 * Package-private and not set here; a subclass must fill it before getView creates a new item.
	 */
	Context				context;

	public ArrayList<NewsNavEntry>	items	= new ArrayList();

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsNavEntry nav = (NewsNavEntry) getItem(position);
		// A recycled view is assumed to be a NewsNavItem and is rebound instead of recreated.
		NewsNavItem item = convertView == null ? NewsNavItem_.create(this.context) : (NewsNavItem) convertView;

		item.navMenu.setText(nav.title);
		// icon is a drawable resource id; the zeros leave the other three sides without a
		// drawable.
		item.navMenu.setCompoundDrawablesWithIntrinsicBounds(nav.icon, 0, 0, 0);

		return item;
	}
}
