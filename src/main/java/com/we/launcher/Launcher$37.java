/*
 * Applies one text colour to the workspace, the hotseat and the overlay view, skipping any of them
 * that is still null.
 */
package com.we.launcher;

final class Launcher$37 implements Runnable {
	final Launcher activity;
	final int textColor;

	Launcher$37(final Launcher launcher, final int textColor) {
		activity = launcher;
		this.textColor = textColor;
	}

	@Override
	public void run() {
		// Each target is checked on its own, so a missing one does not stop the others from being
		// coloured.
		if (activity.workspace != null) {
			Launcher.applyColorToView(activity, activity.workspace, this.textColor);
		}
		if (activity.hotseat != null) {
			Launcher.applyColorToView(activity, activity.hotseat, this.textColor);
		}
		if (activity.overlayView != null) {
			Launcher.applyColorToView(activity, activity.overlayView, this.textColor);
		}
	}
}
