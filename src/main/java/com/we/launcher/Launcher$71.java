/*
 * Makes an image view visible when its animation starts and draws it on a hardware layer while the
 * animation runs. At the end, the layer is removed but the view stays visible.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

final class Launcher$71 extends AnimatorListenerAdapter {
	final Launcher activity;
	final ImageView imageView;

	Launcher$71(final Launcher launcher, final ImageView imageView) {
		activity = launcher;
		this.imageView = imageView;
	}

	@Override
	public void onAnimationStart(final Animator arg0) {
		this.imageView.setVisibility(View.VISIBLE);
		// The hardware layer is set only for the length of the animation; onAnimationEnd clears
		// it.
		this.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void onAnimationEnd(final Animator arg0) {
		this.imageView.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
