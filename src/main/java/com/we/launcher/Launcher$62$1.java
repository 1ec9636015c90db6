package com.we.launcher;

final class Launcher$62$1 implements Runnable {
	final Launcher$62 this$1;

	Launcher$62$1(final Launcher$62 this$1) {
		this.this$1 = this$1;
	}

	@Override
	public void run() {
		// Runs on the UI thread; the workspace is refreshed before afterFirstRun.
		this.this$1.activity.refreshWorkspace();
		this.this$1.activity.afterFirstRun();
	}
}
