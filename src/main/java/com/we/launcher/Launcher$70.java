/*
 * Listener for the boost's closing animation. While it runs, the container is drawn on a hardware
 * layer. At the end, the cell layout is reset, the layer is dropped, the booster and transition
 * views are removed and the launcher's target icon is shown.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class Launcher$70 extends AnimatorListenerAdapter {
	final Launcher activity;
	final CellLayout layout;
	final BoosterIcon targetIcon;

	Launcher$70(final Launcher launcher, final CellLayout layout, final BoosterIcon targetIcon) {
		activity = launcher;
		this.layout = layout;
		this.targetIcon = targetIcon;
	}

	@Override
	public void onAnimationStart(final Animator arg0) {
		activity.container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public void onAnimationEnd(final Animator arg0) {
		if (this.layout != null) {
			this.layout.resetLayout();
		}
		// Clearing the layer type here releases the hardware layer once the animation is over.
		activity.container.setLayerType(View.LAYER_TYPE_NONE, null);
		// The booster removed is the one held by the icon passed to this listener.
		activity.container.removeView(this.targetIcon.getBooster());
		activity.container.removeView(activity.transitionView);
		activity.targetIcon.setVisibility(View.VISIBLE);
	}
}
