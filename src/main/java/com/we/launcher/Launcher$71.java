package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

final class Launcher$71 extends AnimatorListenerAdapter {
	final Launcher activity;
	final ImageView val$imageView;

	Launcher$71(final Launcher launcher, final ImageView imageView) {
		activity = launcher;
		this.val$imageView = imageView;
	}

	@Override
	public void onAnimationStart(final Animator arg0) {
		// The image becomes visible when the animation starts and stays visible afterwards.
		this.val$imageView.setVisibility(View.VISIBLE);
		this.val$imageView.setLayerType(2, null);
	}

	@Override
	public void onAnimationEnd(final Animator arg0) {
		// onAnimationEnd also follows a cancel, so the hardware layer is always dropped.
		this.val$imageView.setLayerType(0, null);
	}
}
