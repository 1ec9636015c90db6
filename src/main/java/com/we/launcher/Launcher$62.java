/*
 * Welcome listener: when the welcome flow finishes, it posts the workspace refresh to the welcome
 * view and saves the dismissed flag on a separate named thread.
 */
package com.we.launcher;

import com.we.intro.WelcomeView;
import com.we.intro.WelcomeView_;

final class Launcher$62 implements WelcomeView.WelcomeListener {
	final Launcher activity;
	final WelcomeView_ welcomeView;

	Launcher$62(final Launcher launcher, final WelcomeView_ welcomeView) {
		activity = launcher;
		this.welcomeView = welcomeView;
	}

	@Override
	public void onFinished() {
		this.welcomeView.post(new Launcher$62$1(this));

		// The two steps are not ordered against each other; the preference write may finish before
		// or after the refresh.
		new Thread(new Launcher$62$2(this), "upgrade-sharedprefs").start();
	}
}
