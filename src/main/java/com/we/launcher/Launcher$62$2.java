package com.we.launcher;

import android.content.SharedPreferences;

final class Launcher$62$2 implements Runnable {
	final Launcher$62 this$1;

	Launcher$62$2(final Launcher$62 this$1) {
		this.this$1 = this$1;
	}

	@Override
	public void run() {
		// commit writes synchronously, which is why it runs on a background thread.
		final SharedPreferences.Editor editor = this.this$1.activity.prefs.edit();
		editor.putBoolean("cling_gel.first_run.dismissed", true);
		editor.commit();
	}
}
