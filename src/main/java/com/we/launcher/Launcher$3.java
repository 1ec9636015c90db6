package com.we.launcher;

import android.content.Intent;
import android.view.View;

import com.we.store.activities.WallpaperStoreActivity;

final class Launcher$3 implements View.OnClickListener {
	final Launcher activity;

	Launcher$3(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onClick(final View v) {
		// Leaves edit mode before opening the wallpaper store.
		activity.workspace.setEditMode(false, -1, true);
		activity.startActivity(new Intent(activity, WallpaperStoreActivity.class));
	}
}
