package com.we.launcher;

import android.view.View;

import com.we.settings.activities.SettingActivity_;

final class Launcher$6 implements View.OnClickListener {
	final Launcher activity;

	Launcher$6(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onClick(final View v) {
		// Leaves edit mode before starting the settings activity.
		activity.workspace.setEditMode(false, -1, true);
		SettingActivity_.intent(activity).start();
	}
}
