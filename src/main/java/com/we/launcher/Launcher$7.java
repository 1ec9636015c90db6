package com.we.launcher;

import android.view.View;

import unnamed.MailUtils;
import unnamed.Preferences;

final class Launcher$7 implements View.OnClickListener {
	final Launcher activity;

	Launcher$7(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onClick(final View v) {
		// Leaves edit mode, then opens a feedback mail to the address stored under
		// "feedback.mail".
		activity.workspace.setEditMode(false, -1, true);
		MailUtils.sendMail(activity, Preferences.getString("feedback.mail"));
	}
}
