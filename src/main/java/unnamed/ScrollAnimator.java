/*
 * Timing engine for scroll animations and a spring value, advanced by repeated calls to
 * computeScrollOffset. State 0 is finished. State 1 runs a timed scroll started by startScroll and
 * hands each step's progress to onAnimate, while the spring falls. State 2, entered through
 * startDecay, only raises springValue. Subclasses react in onAnimate and onSpringUpdate and
 * receive touches through onTouchEvent.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public abstract class ScrollAnimator
{
	protected static final Interpolator LINEAR_INTERPOLATOR = new ViscousInterpolator();
	protected static final Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(0f);
	private float progress;
	protected int currentPosition;
	protected int distance;
	protected int finalPosition;
	/**
	 * Axis selector read by ScreenScroller: 0 is horizontal, anything else vertical.
	 */
	protected int flag;
	protected boolean springEnabled = false;
	protected float springValue;
	protected long springTime;
	protected int startPosition;
	protected int state;
	private long startTime;
	private int duration;
	private float invDuration;
	private int elapsed;

	ScrollAnimator()
	{
	}

	public final boolean isFinished()
	{
		return this.state == 0;
	}

	protected final boolean isDurationElapsed()
	{
		return this.elapsed >= this.duration;
	}

	public void abortIfRunning()
	{
		if (this.state == 1)
			this.state = 0;
	}

	public boolean computeScrollOffset()
	{
		switch (this.state)
		{
			case 1:
				long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
				// startTime is -1 right after startScroll, so the first call fixes the start time
				// and reports progress 0.
				if (this.startTime == -1L)
				{
					this.startTime = currentTimeMillis;
					this.elapsed = 0;
				}
				else
					this.elapsed = (int) (currentTimeMillis - this.startTime);
				if (this.elapsed >= this.duration)
				{
					this.elapsed = this.duration;
					// With the spring on, the run stays in state 1 after its duration until the
					// spring value has fallen to 0.
					if (!this.springEnabled || this.springValue <= 0.0f)
						state = 0;
				}
				if (this.springEnabled && currentTimeMillis >= springTime)
				{
					int delta = (int) (currentTimeMillis - springTime);
					springTime = currentTimeMillis;
					// The spring falls by 1 per 200 ms, starting only once springTime is reached,
					// which startScroll sets 100 ms ahead.
					springValue = Math.max(0.0f, springValue - (delta / 200.0f));
					onSpringUpdate();
				}
				this.progress = this.elapsed * this.invDuration;
				onAnimate(progress);
				return true;
			case 2:
				if ((this.springEnabled) && (this.springValue < 1.0f))
				{
					long currentTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
					int delta2 = (int) (currentTimeMillis2 - springTime);
					springTime = currentTimeMillis2;
					// In state 2 the spring rises by 1 per 200 ms up to 1; once it is full the
					// method returns false.
					springValue = Math.min(1.0f, springValue + (delta2 / 200.0f));
					onSpringUpdate();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	protected final void startScroll(int startPosition, int distance, int duration)
	{
		this.state = 1;
		this.progress = 0f;
		this.duration = duration;
		this.startTime = -1L;
		this.startPosition = startPosition;
		this.distance = distance;
		this.finalPosition = (startPosition + distance);
		this.invDuration = 1f / this.duration;
		this.springTime = (AnimationUtils.currentAnimationTimeMillis() + 100L);
	}

	protected final void startDecay()
	{
		if (this.state == 0)
			this.springTime = AnimationUtils.currentAnimationTimeMillis();
		this.state = 2;
	}

	protected void onAnimate(float progress)
	{
	}

	protected void onSpringUpdate()
	{
	}

	public boolean onTouchEvent(MotionEvent event, int mode)
	{
		return false;
	}

	public void setSpringEnabled(boolean value)
	{
		this.springEnabled = value;
	}

	public float getSpringValue()
	{
		float f1 = 0f;
		if (this.springEnabled)
		{
			float f2 = 1f - this.springValue;
			// Eases the raw value as 1 - (1 - s)^2, so 0.5 reads as 0.75; with the spring off the
			// result is 0.
			f1 = 1f - (f2 * f2);
		}
		return f1;
	}

	public final int getCurrentPosition()
	{
		return this.currentPosition;
	}

	public void reset()
	{
		this.flag = 0;
	}

	public final int getFlag()
	{
		return this.flag;
	}
}
