/*
 * One-shot draw listener: on the first draw of the view tree, it schedules the launcher's delayed
 * task for 500 ms later and then unregisters itself.
 */
package com.we.launcher;

import android.view.ViewTreeObserver;

final class Launcher$10 implements ViewTreeObserver.OnDrawListener {
	final Launcher activity;
	private boolean    drawHandled;

	Launcher$10(final Launcher launcher) {
		activity = launcher;
		drawHandled = false;
	}

	@Override
	public void onDraw() {
		// onDraw can fire again before the posted removal runs, so this flag keeps the task from
		// being scheduled twice.
		if (drawHandled) {
			return;
		}
		drawHandled = true;

		activity.workspace.postDelayed(activity.delayedTask, 500);
		final Launcher$10 self = this;
		// Removal is posted instead of done here because a listener cannot be removed from inside
		// onDraw.
		activity.workspace.post(new Runnable() {
			@Override
			public void run() {
				if (activity.workspace != null) {
					if (activity.workspace.getViewTreeObserver() != null) {
						// Remove the listener
						activity.workspace.getViewTreeObserver().removeOnDrawListener(self);
					}
				}
			}
		});
	}
}
