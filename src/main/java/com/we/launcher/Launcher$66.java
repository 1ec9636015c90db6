/*
 * Runnable that calls the launcher's finishLoading when run.
 */
package com.we.launcher;

final class Launcher$66 implements Runnable {
	final Launcher activity;

	Launcher$66(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void run() {
		activity.finishLoading();
	}
}
