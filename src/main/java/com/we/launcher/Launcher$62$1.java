/*
 * Runs from the welcome view's message queue after the welcome flow ends: it refreshes the
 * workspace, then calls afterFirstRun, in that order.
 */
package com.we.launcher;

final class Launcher$62$1 implements Runnable {
	final Launcher$62 listener;

	Launcher$62$1(final Launcher$62 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.activity.refreshWorkspace();
		this.listener.activity.afterFirstRun();
	}
}
