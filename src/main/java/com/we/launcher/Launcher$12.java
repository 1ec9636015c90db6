/*
 * Handles clicks on the three entries of an app's action menu. It first closes the menu dialog.
 * Depending on which view was tapped, it then launches the app with its stored flags, launches it
 * plainly, or places it on the home screen.
 */
package com.we.launcher;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.launcher.R;

import java.util.ArrayList;

import unnamed.AppInfo;
import unnamed.ItemInfo;

final class Launcher$12 implements View.OnClickListener {
	final Launcher activity;
	final TextView openWithFlagsView;
	final AppInfo appInfo;
	final TextView openView;
	final TextView addToHomeView;

	Launcher$12(final Launcher launcher, final TextView openWithFlagsView, final AppInfo appInfo, final TextView openView, final TextView addToHomeView) {
		activity = launcher;
		this.openWithFlagsView = openWithFlagsView;
		this.appInfo = appInfo;
		this.openView = openView;
		this.addToHomeView = addToHomeView;
	}

	@Override
	public void onClick(final View v) {
		activity.actionMenu.dialog.dismiss();
		// Views are compared by identity, so a click from any other view only dismisses the
		// dialog.
		if (openWithFlagsView == v) {
			activity.launchComponent(appInfo.componentName, this.appInfo.flags);
		} else if (openView == v) {
			activity.launchComponent(appInfo.componentName);
		} else if (addToHomeView == v) {
			// relocateItems takes a list, so the single app is wrapped in one. It targets the
			// workspace's current page, and a toast then names the app.
			final ArrayList<ItemInfo> arrayList = new ArrayList<ItemInfo>();
			arrayList.add(appInfo);
			activity.model.relocateItems(activity, arrayList, activity.workspace.getCurrentPage());
			Toast.makeText(activity, activity.getString(R.string.shortcut_installed, appInfo.title), Toast.LENGTH_LONG).show();
		}
	}
}
