/*
 * Forwards a tap in the action menu's list to the launcher's item click listener, then dismisses
 * the action menu dialog.
 */
package com.we.launcher;

import android.view.View;
import android.widget.AdapterView;

final class Launcher$23 implements AdapterView.OnItemClickListener {
	final Launcher activity;

	Launcher$23(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The listener runs while the dialog is still showing; the dismissal comes after.
		activity.itemClickListener.onItemClick(parent, view, position, id);
		activity.actionMenu.dialog.dismiss();
	}
}
