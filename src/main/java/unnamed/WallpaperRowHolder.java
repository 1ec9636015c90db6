/*
 * Holds one recycler row of three wallpaper cells, looked up once from item1 to item3, so that
 * binding can index them 0 to 2.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.launcher.R;
import com.we.store.WallpaperLayout;

final class WallpaperRowHolder extends RecyclerView.ViewHolder {
	WallpaperLayout[] layouts = new WallpaperLayout[3];

	public WallpaperRowHolder(View itemView) {
		super(itemView);
		layouts[0] = (WallpaperLayout) itemView.findViewById(R.id.item1);
		layouts[1] = (WallpaperLayout) itemView.findViewById(R.id.item2);
		layouts[2] = (WallpaperLayout) itemView.findViewById(R.id.item3);
	}
}
