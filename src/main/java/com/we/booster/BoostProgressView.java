/*
 * An image view that spins without end once inflated. It pauses the spin while detached from the
 * window and restarts it on reattach, unless stopSpinning was called in between.
 */
package com.we.booster;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class BoostProgressView extends ImageView {

	ValueAnimator spinAnimator;

	boolean resumeSpin;

	public BoostProgressView(Context context) {
		super(context);
	}

	public BoostProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoostProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(11)
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The animator is only created here, so a view built in code rather than inflated has
		// none, which is why the other methods check for null. It turns once per second at a
		// linear rate.
		spinAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
		spinAnimator.setInterpolator(new LinearInterpolator());
		spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		spinAnimator.setDuration(1000);
		spinAnimator.start();
	}

	@TargetApi(11)
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeSpin && spinAnimator != null) {
			resumeSpin = false;
			spinAnimator.start();
		}
	}

	@TargetApi(11)
	@Override
	protected void onDetachedFromWindow() {
		if (spinAnimator != null && spinAnimator.isStarted()) {
			// This records that the spin was running so that onAttachedToWindow can restart it.
			resumeSpin = true;
			spinAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	/** Shows progress (0..1 of memory in use) as the image's level, 0..10000. */
	public final void setProgress(float progress) {
		// A progress of 0.42 becomes level 4200; the cast truncates toward zero.
		setImageLevel((int) (progress * 10000));
	}

	public final void stopSpinning() {
		// Clearing the flag keeps a later reattach from restarting the spin.
		resumeSpin = false;
		if (spinAnimator != null) {
			spinAnimator.cancel();
		}
	}
}
