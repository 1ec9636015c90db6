/*
 * Animation listener that hides the launcher's transition view when the animation ends; the start
 * callback does nothing.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class Launcher$22 extends AnimatorListenerAdapter {
	final Launcher activity;

	Launcher$22(final Launcher launcher) {
		activity = launcher;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		// INVISIBLE keeps the view's space in the layout, unlike GONE.
		activity.transitionView.setVisibility(View.INVISIBLE);
	}
}
