/*
 * Records in the launcher's shared preferences that the first-run welcome was dismissed.
 */
package com.we.launcher;

import android.content.SharedPreferences;

final class Launcher$62$2 implements Runnable {
	final Launcher$62 listener;

	Launcher$62$2(final Launcher$62 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final SharedPreferences.Editor editor = this.listener.activity.prefs.edit();
		editor.putBoolean("cling_gel.first_run.dismissed", true);
		// commit blocks until the value is written. Launcher$62 starts this runnable on its own
		// thread, so the UI thread does not wait for it.
		editor.commit();
	}
}
