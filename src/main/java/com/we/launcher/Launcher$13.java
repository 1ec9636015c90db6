/*
 * Handles a tap in the widget popup's grid. An app entry is added to the workspace unless a
 * favorites row of item type 0 already holds an intent for the same component. A feature entry is
 * added unless a favorites row already has its item type; type 1002 instead just turns the search
 * setting on. Duplicates only produce an "already exists" toast. New apps go through the model's
 * addItems on this thread, while new features are placed by a task posted to the loader thread.
 */
package com.we.launcher;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talrolor.launcher.R;

import java.net.URISyntaxException;
import java.util.ArrayList;

import unnamed.ActivityNames;
import unnamed.AppInfo;
import unnamed.FeatureItem;
import unnamed.ItemInfo;
import unnamed.Preferences;

final class Launcher$13 implements AdapterView.OnItemClickListener {
	final Launcher activity;

	Launcher$13(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		// The popup is closed first, so it is gone whichever branch follows.
		if (activity.popupDialog != null) {
			activity.popupDialog.dismiss();
		}
		final ContentResolver cr = activity.getContentResolver();
		final ItemInfo itemInfo = (ItemInfo) parent.getItemAtPosition(position);
		if (itemInfo instanceof AppInfo) {
			final AppInfo info = (AppInfo) itemInfo;
			boolean exists = false;
			Cursor cursor = null;
			try {
				// Only rows of item type 0 are read, and the column indexes are looked up once
				// before the loop.
				cursor = cr.query(ActivityNames.Favorites.CONTENT_URI, null, "itemType=?", new String[] { String.valueOf(0) }, null);
				final int intentIndex = cursor.getColumnIndex("intent");
				final int cellXIndex = cursor.getColumnIndex("cellX");
				final int cellYIndex = cursor.getColumnIndex("cellY");
				final int containerIndex = cursor.getColumnIndex("container");
				while (cursor.moveToNext()) {
					// A row whose intent cannot be parsed is skipped, so the rows after it are still compared.
					final Intent intent;
					try {
						intent = Intent.parseUri(cursor.getString(intentIndex), 0);
					} catch (URISyntaxException e) {
						continue;
					}
					// Matching is on the component alone, so any intent for the same activity
					// counts as a duplicate. A row whose intent has no component never matches.
					if (info.componentName.equals(intent.getComponent())) {
						final int x = cursor.getInt(cellXIndex);
						final int y = cursor.getInt(cellYIndex);
						final int container = cursor.getInt(containerIndex);
						new StringBuilder("onItemClick: ").append(x).append(" == ").append(y).append(" == ").append(container);
						exists = true;
						break;
					}
				}
			} catch (Exception e) {
				// Any failure while querying or reading, including a null cursor, is printed and
				// leaves exists false, so the app is then added.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			if (exists) {
				// already exists;
				final String name = activity.getResources().getString(R.string.already_exists, info.title);
				Toast.makeText(activity, name, Toast.LENGTH_LONG).show();
			} else {
				final ArrayList<ItemInfo> arrayList = new ArrayList<ItemInfo>();
				arrayList.add(info);

				// The page index is shifted down by one and clamped at zero: current page 3 gives
				// 2, and page 0 or 1 gives 0.
				final int currentPage = Math.max(activity.workspace.getCurrentPage() - 1, 0);
				// The model's callbacks are dereferenced only when set; otherwise null is passed.
				activity.model.addItems(activity, arrayList, (activity.model.callbacks != null) ? activity.model.callbacks.get() : null, null,
						null, currentPage);

			}
		} else if (itemInfo instanceof FeatureItem) {
			final FeatureItem item = (FeatureItem) itemInfo;

			if (item.itemType == 1002) {
				Preferences.Workspace.SearchSetting.setSearchEnabled(true);
			} else {
				boolean exists = false;
				Cursor cursor = null;
				try {
					cursor = cr.query(ActivityNames.Favorites.CONTENT_URI, null, "itemType=?", new String[] { String.valueOf(item.itemType) }, null);
					// Any row with this item type counts as a duplicate, whatever its position.
					exists = cursor.getCount() > 0;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				if (exists) {
					// already exists;
					final String name = activity.getResources().getString(R.string.already_exists, item.title);
					Toast.makeText(activity.getApplication(), name, Toast.LENGTH_LONG).show();
				} else {
					final LauncherModel model = activity.model;
					final Application application = activity.getApplication();
					// Unlike the app branch, this branch uses the current page unchanged as the
					// screen.
					final long screen = activity.workspace.getCurrentPage();
					final Launcher launcher = activity;
					if (item != null) {
						// The insertion runs on the loader thread, not on the thread handling the
						// click.
						LauncherModel.postToLoaderThread(new LauncherModel$14(model, application, screen, item, launcher));
					}
				}
			}
		}
	}
}
