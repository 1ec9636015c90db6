/*
 * Cleanup after the boost animation. On end, it resets the cell layout, removes the transition
 * view, shows the target icon again and finishes the boost. On cancel, it only finishes the boost.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class Launcher$24 extends AnimatorListenerAdapter {
	final Launcher activity;
	final CellLayout layout;
	final BoosterIcon targetIcon;

	Launcher$24(final Launcher launcher, final CellLayout layout, final BoosterIcon targetIcon) {
		activity = launcher;
		this.layout = layout;
		this.targetIcon = targetIcon;
	}

	@Override
	public void onAnimationEnd(final Animator arg0) {
		// With a null layout, the end callback changes no view and does not call
		// finishBoostAnimation.
		if (layout != null) {
			layout.resetLayout();
			activity.container.removeView(activity.transitionView);
			this.targetIcon.setVisibility(View.VISIBLE);
			Launcher.finishBoostAnimation(activity);
		}
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
		super.onAnimationCancel(animation);
		Launcher.finishBoostAnimation(activity);
	}
}
