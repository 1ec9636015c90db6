/*
 * Runs when the guide's fade-out ends. It calls the launcher's dismissal callback if a launcher is
 * attached, then detaches the guide from its parent if it has one.
 */
package com.we.intro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

final class ViettelGuideEndListener extends AnimatorListenerAdapter {
	final ViettelGuideView guide;

	ViettelGuideEndListener(final ViettelGuideView guide) {
		super();
		this.guide = guide;
	}

	@Override
	public final void onAnimationEnd(final Animator animation) {
		if (guide.launcher != null) {
			guide.launcher.onViettelGuideDismissed();
		}
		ViewGroup parent = (ViewGroup) guide.getParent();
		if (parent != null) {
			parent.removeView(guide);
		}
	}
}
