package com.we.launcher;

import android.content.Intent;
import android.view.View;

final class Launcher$4 implements View.OnClickListener {
	final Launcher activity;

	Launcher$4(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onClick(final View v) {
		// Edit mode is turned off with the third argument true before launching settings, then
		// again with false.
		activity.workspace.setEditMode(false, -1, true);
		activity.startActivity(new Intent("android.settings.SETTINGS"));
		activity.workspace.setEditMode(false, -1, false);
	}
}
