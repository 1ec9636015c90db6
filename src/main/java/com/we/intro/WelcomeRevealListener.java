/*
 * Makes the third image and all three text views visible as soon as the reveal animation starts,
 * so they are already shown while it runs.
 */
package com.we.intro;

import android.animation.Animator;
import android.view.View;

import unnamed.SimpleAnimatorListener;

final class WelcomeRevealListener extends SimpleAnimatorListener {

	final WelcomeView welcome;

	WelcomeRevealListener(final WelcomeView welcome) {
		super();
		this.welcome = welcome;
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
		super.onAnimationStart(animation);
		welcome.imageThree.setVisibility(View.VISIBLE);
		welcome.textOne.setVisibility(View.VISIBLE);
		welcome.textTwo.setVisibility(View.VISIBLE);
		welcome.textThree.setVisibility(View.VISIBLE);
	}
}
