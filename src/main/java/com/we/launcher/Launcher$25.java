/*
 * Adds the booster view to the launcher's container, but only while it has no parent, because a
 * view with a parent cannot be added again.
 */
package com.we.launcher;

final class Launcher$25 implements Runnable {
	final Launcher activity;
	final Booster booster;

	Launcher$25(final Launcher launcher, final Booster booster) {
		activity = launcher;
		this.booster = booster;
	}

	@Override
	public void run() {
		if (this.booster.getParent() == null) {
			activity.container.addView(this.booster);
		}
	}
}
