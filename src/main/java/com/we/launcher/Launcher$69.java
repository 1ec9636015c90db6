/*
 * When the lead-in animation ends, it hides the target icon's label and starts the boost on that
 * icon.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class Launcher$69 extends AnimatorListenerAdapter {
	final Launcher activity;

	Launcher$69(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		super.onAnimationEnd(animation);
		((BoosterIcon) activity.targetIcon).setTextVisibility(false);
		// targetIcon is cast to BoosterIcon, so it must be one whenever this animation ends.
		Launcher.startBoost(activity, (BoosterIcon) activity.targetIcon);
	}
}
