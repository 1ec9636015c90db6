package com.we.launcher;

final class Launcher$37 implements Runnable {
	final Launcher activity;
	final int val$textColor;

	Launcher$37(final Launcher launcher, final int textColor) {
		activity = launcher;
		this.val$textColor = textColor;
	}

	@Override
	public void run() {
		// Each target is checked separately, so a missing view is skipped without blocking the
		// others.
		if (activity.workspace != null) {
			Launcher.applyColorToView(activity, activity.workspace, this.val$textColor);
		}
		if (activity.hotseat != null) {
			Launcher.applyColorToView(activity, activity.hotseat, this.val$textColor);
		}
		if (activity.overlayView != null) {
			Launcher.applyColorToView(activity, activity.overlayView, this.val$textColor);
		}
	}
}
