/*
 * Builds a NewsNavAdapter through create, setting the inherited context field that getView needs
 * to make new items.
 */
package unnamed;

import android.content.Context;

public final class NewsNavigationAdapter extends NewsNavAdapter {
	private Context	context3;

	private NewsNavigationAdapter(Context context) {
		this.context3 = context;
		this.context = this.context3;
	}

	public static NewsNavigationAdapter create(Context context) {
		return new NewsNavigationAdapter(context);
	}
}
