package com.we.launcher;

import android.content.Intent;
import android.view.View;

import com.we.store.activities.ThemeStoreActivity;

final class Launcher$5 implements View.OnClickListener {
	final Launcher activity;

	Launcher$5(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onClick(final View v) {
		// Leaves edit mode before opening the theme store.
		activity.workspace.setEditMode(false, -1, true);
		activity.startActivity(new Intent(activity, ThemeStoreActivity.class));
	}
}
