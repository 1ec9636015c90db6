/*
 * Gives the guide's content and footer hardware layers for the length of an animation, then sets
 * them back to no layer when it ends, so both views are drawn from cached layers while they
 * animate.
 */
package com.we.intro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class BoosterGuideLayerListener extends AnimatorListenerAdapter {
	final BoosterGuideView guide;

	public BoosterGuideLayerListener(final BoosterGuideView guide) {
		super();
		this.guide = guide;
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
		guide.content.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		guide.footer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	@Override
	public final void onAnimationEnd(final Animator animation) {
		guide.content.setLayerType(View.LAYER_TYPE_NONE, null);
		guide.footer.setLayerType(View.LAYER_TYPE_NONE, null);
	}
}
