/*
 * Drives paged scrolling of a host view along one axis: horizontal when flag is 0, vertical
 * otherwise, with pages one view width or height long. onTouchEvent drags the position, with
 * resistance past the ends. On release it picks a page by fling velocity or nearest page.
 * scrollToPage then starts a ScrollAnimator run whose onAnimate frames move the host through
 * setPosition, which turns position changes into host.scrollBy calls and page callbacks. Size,
 * page-count and ratio setters recompute shared derived fields. setUseCircular swaps a host
 * between this and the wrapping variant.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class ScreenScroller extends ScrollAnimator
{
	protected int viewWidth;
	protected int viewHeight;
	protected float invPageCount;
	protected float invTotalSize;
	protected float invRange;
	protected int pageCount;
	protected int currentPage;
	protected int targetPage;
	protected ScrollerHost host;
	protected int pageSize;
	/**
	 * How far past the first and last page a drag may go, as a fraction of a page, kept within
	 * 0..0.5.
	 */
	protected float ratio;
	protected int springDuration;
	protected int defaultDuration;
	protected int downX;
	protected int downY;
	protected int downPosition;
	protected int downPage;
	protected int downScrollPosition;
	protected int touchX;
	protected int touchY;
	protected int touchPosition;
	protected Interpolator interpolator;
	protected Interpolator currentInterpolator;
	/**
	 * Drag limits in pixels set by setRatio; positions outside 0..lastPagePosition but inside
	 * these limits are overscroll.
	 */
	protected int maxScroll;
	protected int minScroll;
	protected int totalSize;
	/**
	 * Start position of the last page, pageSize * (pageCount - 1).
	 */
	protected int lastPagePosition;
	protected int previousPosition;
	protected int topMargin;
	protected int drawableHeight;
	protected int drawableWidth;
	protected int drawableTop;
	protected Drawable drawable;
	protected boolean overshooting;
	protected Bitmap bitmap;
	protected Paint paint;
	/**
	 * Overshoot level last turned into an interpolator, compared so the interpolator is rebuilt
	 * only on change; until setOvershootLevel runs, the interpolator stays OVERSHOOT_INTERPOLATOR
	 * even though overshootLevel starts at 49.
	 */
	protected int appliedOvershoot;
	protected VelocityTracker velocityTracker;
	protected int velocity;
	protected int overshootLevel;
	protected boolean useCircular;
	boolean enabled;
	protected boolean dimmed;
	boolean alwaysUpdate;

	/**
	 * Defaults: half a page of overscroll, one page of size 1, 1000 ms spring duration and 500 ms
	 * for edge bounces.
	 */
	private ScreenScroller(ScrollerHost host, byte no)
	{
		this.ratio = 0.5f;
		this.pageCount = 1;
		this.pageSize = 1;
		this.springDuration = 1000;
		this.defaultDuration = 500;
		this.enabled = true;
		this.alwaysUpdate = true;
		this.overshootLevel = 49;
		this.interpolator = OVERSHOOT_INTERPOLATOR;
		this.currentInterpolator = this.interpolator;

		assert host != null;

		this.host = host;
		this.velocityTracker = new VelocityTracker();
	}

	public ScreenScroller(ScrollerHost host)
	{
		this(host, (byte) 0);
	}

	/**
	 * Unchanged sizes and sizes of zero or less are ignored; otherwise the page size and range are
	 * rebuilt, and the position returns to the target page.
	 */
	public final void setViewSize(int width, int height)
	{
    	abortIfRunning();
    	
		if (this.viewWidth != width || this.viewHeight != height)
		{
			if (width > 0 && height > 0)
			{
				this.viewWidth = width;
				this.viewHeight = height;

				updateOffset();
				updateLayout();
			}
		}
	}
	
	@Override
	public final void reset()
	{
		abortIfRunning();

		// Acts only when vertical: it scrolls the host back to y 0, switches to horizontal and
		// rebuilds the layout along x.
		if (this.flag != 0)
		{
			this.currentPosition = 0;
			host.scrollBy(0, -host.getScrollY());
			this.flag = 0;

			updateLayout();
		}
	}

	private void updateLayout()
	{
		// currentPosition is zeroed together with the host scroll below, so later scrollBy deltas
		// start from a host at 0.
		this.currentPosition = 0;
		
		if (this.flag == 0)
		{
			this.pageSize = this.viewWidth;
			host.scrollBy(-host.getScrollX(), 0);
		}
		else
		{
			this.pageSize = this.viewHeight;
			host.scrollBy(0, -host.getScrollY());
		}

		int temp = this.pageCount;
		// pageCount is set to -1 so the check below always differs from the saved value, and every
		// derived size is recomputed for the new pageSize; abortIfRunning in between finishes any
		// running animation first.
		this.pageCount = -1;
		
		abortIfRunning();
		
		// restore a valid page count, update sizes then set position;
		if (this.pageCount != temp && temp > 0)
		{
			this.pageCount = temp;
			this.invPageCount = (this.pageCount > 0 ? 1f / this.pageCount : 0f);
			this.lastPagePosition = this.pageSize * (this.pageCount - 1);
			this.totalSize = this.pageSize * this.pageCount;
			this.invTotalSize = (this.totalSize > 0 ? 1f / this.totalSize : 0f);
			
			// update range;
			float temp2 = this.ratio;
			// setRatio only works when the value changes, so the ratio is set to -1 first to force
			// a rerun with the same value.
			this.ratio = -1f;
			setRatio(temp2);
		}
	}

	public void setRatio(float value)
	{
		abortIfRunning();
		
		if (this.ratio != value)
		{
			this.ratio = Math.max(0f, Math.min(value, 0.5f));

			// The range is capped at half a page each way. Example: 3 pages of 1000 px with 0.3
			// give minScroll -300 and maxScroll 2300; with 0.8 they cap at -500 and 2499.
			this.minScroll = Math.max(-(int) (this.pageSize * value), -this.pageSize / 2);
			this.maxScroll = Math.min(this.lastPagePosition + (int) (this.pageSize * value), lastPagePosition + this.pageSize / 2 - 1);
			// Keeps maxScroll from falling below minScroll; invRange becomes 0 for an empty range.
			this.maxScroll = Math.max(this.minScroll, this.maxScroll);
			this.invRange = (this.maxScroll > this.minScroll ? 1f / (this.maxScroll - this.minScroll) : 0f);

			// set it again so it doesn't go out the range when range changes
			setPosition(getTargetPage() * this.pageSize);
		}
	}

	/**
	 * The host is moved by the difference from the previous position, so currentPosition must
	 * always match the host's scroll. The page callback fires only when the rounded page changes.
	 */
	protected void setPosition(int position)
	{
		this.previousPosition = this.currentPosition;

		this.currentPosition = position;
		if (this.currentPosition != this.previousPosition)
		{
			if (flag == 0)
				host.scrollBy(this.currentPosition - this.previousPosition, 0);
			else
				host.scrollBy(0, this.currentPosition - this.previousPosition);
			
			int temp = this.currentPage;
			this.currentPage = pageForPosition(this.currentPosition);
			if (this.currentPage != temp)
				host.onPageSelected(this.currentPage);
		}
	}
	
	private void setInterpolator(Interpolator interpolator)
	{
		this.currentInterpolator = (interpolator == null ? OVERSHOOT_INTERPOLATOR : interpolator);
		this.interpolator = this.currentInterpolator;
	}

	public final void setSpringDuration(int duration)
	{
		this.springDuration = Math.max(1, duration);
	}

	/**
	 * Used on touch release. When the position is already past an end or the page is out of range,
	 * it goes to the first or last page over defaultDuration with LINEAR_INTERPOLATOR, replacing
	 * the caller's duration.
	 */
	protected void scrollToPage(int page, int duration)
	{
		int targetPage = page;
		int targetDuration = duration;
		Interpolator targetInterpolator = this.interpolator;
		if (currentPosition < 0 || targetPage < 0)
		{
			targetPage = 0;
			targetDuration = this.defaultDuration;
			targetInterpolator = LINEAR_INTERPOLATOR;
		}
		else if (currentPosition >= this.lastPagePosition || targetPage >= this.pageCount)
		{
			targetPage = this.pageCount - 1;
			targetDuration = this.defaultDuration;
			targetInterpolator = LINEAR_INTERPOLATOR;
		}

		scrollToPage(targetPage, targetDuration, targetInterpolator);
	}
	
	protected int clampPage(int page)
	{
		return Math.max(0, Math.min(page, this.pageCount - 1));	
	}
	
	public void scrollToPage(int page, int duration, Interpolator interpolator)
	{
		this.currentInterpolator = (interpolator == null ? OVERSHOOT_INTERPOLATOR : interpolator);

		this.targetPage = clampPage(page);

		int distance = this.targetPage * this.pageSize - this.currentPosition;

		// Nothing to animate and no spring left, so the scroll counts as finished at once and the
		// host is told the page.
		if (distance == 0 && super.getSpringValue() == 0f)
		{
			this.state = 0;
			host.onPageScrolled(getTargetPage());
		}
		else
		{
			// A fling shortens the run: the interpolator's slope at its start, times distance,
			// over velocity, is the time to cover distance at fling speed. Example: slope 3, 1000
			// px and 3000 px/s give 1000 ms. The shorter of that and duration is used, and
			// velocity is consumed.
			if (this.velocity != 0 && this.currentInterpolator != LINEAR_INTERPOLATOR)
			{
				int velocity = this.velocity;
				float invTimeMillis = this.currentInterpolator.getInterpolation(1e-006F) * 1000000.0F;
				int newDuration = (int) Math.abs(invTimeMillis * distance * 1000.0F / velocity);
				duration = Math.min(duration, newDuration);
				this.velocity = 0;
			}
			startScroll(this.currentPosition, distance, duration);
			host.postInvalidate();
		}
	}
	
	/** Sets the number of pages, keeping the target page when it still exists. */
	public final void setPageCount(int count)
	{
		abortIfRunning();

		// Counts of zero or less, and unchanged counts, are ignored; the ratio is re-applied as in
		// updateLayout so that range and position follow the new size.
		if (count > 0 && count != this.pageCount)
		{
			this.pageCount = count;
			this.invPageCount = 1f / count;
			this.lastPagePosition = this.pageSize * (count - 1);
			this.totalSize = this.pageSize * count;
			this.invTotalSize = (this.totalSize > 0 ? 1f / this.totalSize : 0f);
			this.targetPage = clampPage(this.targetPage);
			float temp = this.ratio;
			this.ratio = -1f;
			setRatio(temp);
		}
	}

	public final int getPageCount()
	{
		return this.pageCount;
	}

	public final int getViewWidth()
	{
		return this.viewWidth;
	}

	public final int getViewHeight()
	{
		return this.viewHeight;
	}
	
	public final int getPageSize()
	{
		return this.pageSize;	
	}

	public int getTargetPage()
	{
		return this.targetPage;
	}

	public final int getOffsetFromPage()
	{
		// Positive when the position lies before the current page's start, negative when after, in
		// pixels.
		return this.currentPage * this.pageSize - this.currentPosition;
	}

	protected int pageForPosition(int position)
	{
		// Rounds to the nearest page: with pageSize 1000, 1499 gives 1 and 1500 gives 2. Division
		// truncates toward zero, so positions down to -1499 give page 0.
		return (this.pageSize / 2 + position) / this.pageSize;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event, int mode)
	{
		// The action comes from mode, not from event. delta is the last position minus the new
		// one, so a finger moving left or up gives a positive delta and advances the scroll.
		this.touchX = (int) event.getX();
		this.touchY = (int) event.getY();
		int pos = this.flag == 0 ? this.touchX : this.touchY;
		int delta = this.touchPosition - pos;
		this.touchPosition = pos;

		switch (mode)
		{
			case MotionEvent.ACTION_DOWN:
				{
					// Old samples are marked with Long.MIN_VALUE so the release window below never
					// reaches across gestures.
					long[] timestamps = this.velocityTracker.timeStamps;
					for (int i = 0; i < 10; i++)
						timestamps[i] = Long.MIN_VALUE;
					this.velocityTracker.addMovement(event);

					this.downPosition = this.touchPosition;
					this.downX = this.touchX;
					this.downY = this.touchY;
					this.downScrollPosition = this.currentPosition;
					this.downPage = this.currentPage;
					
					// A touch during a run switches to state 2, where computeScrollOffset no
					// longer advances the scroll, so the content stops under the finger.
					if (this.state != 0)
						this.state = 2;
					break;
				}			
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				{
					this.velocityTracker.addMovement(event);
					
					VelocityTracker tracker = this.velocityTracker;
					
					float[] xPositions = tracker.xPositions;
					float[] yPositions = tracker.yPositions;
					long[] timeStamps = tracker.timeStamps;

					int toIndex = tracker.index;
					int fromIndex = toIndex;
					
					// Walks back through the ring buffer from the newest sample while samples lie
					// within 200 ms of it, stopping at a full lap or a cleared slot.
					if (timeStamps[toIndex] != Long.MIN_VALUE)
					{
						float windowStartTime = timeStamps[toIndex] - 200;
						int preIdx = (toIndex + 10 - 1) % 10;
						while (timeStamps[preIdx] >= windowStartTime)
						{
							if (preIdx == toIndex)
								break;

							fromIndex = preIdx;
							preIdx = (preIdx + 10 - 1) % 10;
						}
					}

					float startX = xPositions[fromIndex];
					float startY = yPositions[fromIndex];
					long startTime = timeStamps[fromIndex];
					float sumX = 0f;
					float sumY = 0f;
					// n counts the samples in the window, and above 3 the newest is left out. Each
					// sample's speed from the first one, in px per second, is averaged pairwise
					// with the running value, so later samples weigh more.
					int n = (toIndex - fromIndex + 10) % 10 + 1;
					if (n > 3) n--;
					for (int idx = 1; idx < n; idx++)
					{
						int index = (fromIndex + idx) % 10;
						int elapsed = (int) (timeStamps[index] - startTime);
						if (elapsed != 0)
						{
							float tempX = (xPositions[index] - startX) / elapsed * 1000.0F;
							sumX = sumX == 0.0F ? tempX : (tempX + sumX) * 0.5F;
							float tempY = (yPositions[index] - startY) / elapsed * 1000.0F;
							sumY = sumY == 0.0F ? tempY : (tempY + sumY) * 0.5F;
						}
					}

					// The x average is stored in yVelocity and the y average in xVelocity, so the
					// next line reads the x speed when flag is 0 and the y speed otherwise.
					tracker.yVelocity = sumX < 0 ? Math.max(sumX, -3.4028235E+38F) : Math.min(sumX, Float.MAX_VALUE);
					tracker.xVelocity = sumY < 0 ? Math.max(sumY, -3.4028235E+38F) : Math.min(sumY, Float.MAX_VALUE);
					
					this.velocity = (int) (this.flag == 0 ? tracker.yVelocity : tracker.xVelocity);

					// A fling faster than 500 px/s counts only if the finger ended on the side it
					// moved toward. Toward larger coordinates goes to the previous page, toward
					// smaller to the next, both counted from the page touched down on.
					if (this.velocity > 500 && this.downPosition < pos)
					{
						scrollToPage(downPage - 1, this.springDuration);
						break;
					}
					else if (this.velocity < -500 && this.downPosition > pos)
					{
						scrollToPage(downPage + 1, this.springDuration);
						break;
					}
					else
					{
						// use a fixed velocity for the duration estimate;
						this.velocity = 500;
						scrollToPage(pageForPosition(this.currentPosition), this.springDuration);
						break;
					}
				}
			case MotionEvent.ACTION_MOVE:
				{
					this.velocityTracker.addMovement(event);
					int newPosition = this.currentPosition + delta;

					// Only outside the span of page starts does the drag go through
					// getScrollLimit, which the circular subclass uses to wrap.
					if (newPosition < 0 || newPosition >= this.lastPagePosition)
						delta = getScrollLimit(delta);

					if (delta != 0)
					{
						// The first real move from idle enters state 2, so the spring can build
						// while dragging.
						if (this.state == 0)
							startDecay();
						setPosition(delta + this.currentPosition);
					}
					break;
				}
			default:
				return false;
		}

		return true;
	}

	protected int getScrollLimit(int delta)
	{
		// Past an end the drag moves half as far and is clamped to minScroll..maxScroll. Example:
		// at 2100 with maxScroll 2300, a delta of 500 halves to 250 and is cut to 200.
		int limitedDelta = delta / 2;
		int maxOvershoot = Math.max(this.minScroll - this.currentPosition, Math.min(limitedDelta, this.maxScroll - this.currentPosition));
		return maxOvershoot;
	}

	@Override
	protected final void onAnimate(float progress)
	{
		float interp = this.currentInterpolator.getInterpolation(progress);
		// Once the duration has passed, the exact finalPosition is used, so rounding cannot leave
		// the scroll off the page.
		int newPos = (isDurationElapsed() ? this.finalPosition : this.startPosition + Math.round(this.distance * interp));
		this.overshooting = (!isDurationElapsed()) && (interp > 1f);
		setPosition(newPos);

		if (isFinished())
			host.onPageScrolled(getTargetPage());

		host.postInvalidate();
	}

	@Override
	protected final void onSpringUpdate()
	{
		host.postInvalidate();
	}

	@Override
	public final void abortIfRunning()
	{
		// A running scroll jumps to its end rather than stopping where it is: the state is cleared
		// first, then onAnimate(1) moves to the last frame and reports the page.
		if (this.state == 1)
		{
			super.abortIfRunning();
			onAnimate(1f);
		}
	}

	public void setDrawable(Drawable value)
	{
		this.drawable = value;
		this.bitmap = null;

		if (this.drawable != null)
		{
			this.drawableWidth = this.drawable.getIntrinsicWidth();
			this.drawableHeight = this.drawable.getIntrinsicHeight();
			this.drawable.setBounds(0, 0, this.drawableWidth, this.drawableHeight);
			updateOffset();
			if (this.drawable instanceof BitmapDrawable)
				this.bitmap = ((BitmapDrawable) this.drawable).getBitmap();
		}
	}
	
	private void updateOffset()
	{
		// Half of what topMargin plus the drawable height exceed the view height by; e.g. 20 + 600
		// - 500 gives 50.
		this.drawableTop = (this.topMargin + this.drawableHeight - this.viewHeight) / 2;
	}

	public final void setOvershootLevel(int value)
	{
		// Levels are clamped to 0..49, so the lookup below, which reads entry level/5 + 1, stays
		// within the 11 entries.
		this.overshootLevel = Math.max(0, Math.min(value, 49));
		
		int value2 = this.overshootLevel;
		if (this.alwaysUpdate || value2 == this.overshootLevel)
		{
			value = Math.min(value2, this.overshootLevel);

			if (this.appliedOvershoot != value)
			{
				this.appliedOvershoot = value;
				// Level 0 uses the shared OVERSHOOT_INTERPOLATOR. Other levels build an
				// OvershootInterpolator whose tension is linearly interpolated between table
				// entries spaced 5 levels apart; e.g. level 12 takes entry 2 plus 0.4 of the step
				// to entry 3.
				if (this.appliedOvershoot <= 0)
				{
					setInterpolator(OVERSHOOT_INTERPOLATOR);
				}
				else
				{
					float[] tensionValues =
							new float[]{0.0F, 1.1652954F, 1.7015402F, 2.1642938F, 2.5923889F, 3.0F, 3.3940518F, 3.7784798F, 4.155745F, 4.5274878F, 4.8948593F};
					int level = Math.max(0, Math.min(this.appliedOvershoot, 49));
					int left = level / 5;
					float tension = tensionValues[left] + (level / 5.0F - left) * (tensionValues[(left + 1)] - tensionValues[left]);
					setInterpolator(new OvershootInterpolator(tension));
				}
			}
		}
	}
	
	/**
	 * Together with getNextPage, returns the two pages that straddle the view. Example with
	 * pageSize 1000: at 1300 the current page is 1 and the offset -300, giving previous 1 and next
	 * 2; at 1700 it is 2 with offset 300, again 1 and 2. At an exact page start, previous is that
	 * page and next is -1.
	 */
	public int getPreviousPage()
	{
		int page = this.currentPage;
		if (getOffsetFromPage() > 0) page--;
		if (page < 0 || page >= this.pageCount) page = -1;
		return page;
	}

	public int getNextPage()
	{
		int page = this.currentPage;
		int offset = getOffsetFromPage();
		if (offset == 0) page = -1;
		else if (offset < 0) page++;
		if (page < 0 || page >= this.pageCount) page = -1;
		return page;
	}
	
	public static void setUseCircular(ScrollerHost host, boolean value)
	{
		// Does nothing for a null host, or when the host already has the requested kind.
		if (host != null)
		{
			ScreenScroller old = host.getScreenScroller();
			if (old == null || old.useCircular != value)
			{
				ScreenScroller newScroller = value ? new CircularScroller(host) : new ScreenScroller(host);
				host.setScreenScroller(newScroller);
				if (old != null)
				{
					// Raw fields are copied before setViewSize, whose layout rebuild then uses the
					// old page count, ratio, axis and target page to size the range and place the
					// position. A new scroller starts with size 0, so the rebuild runs whenever
					// the old size is positive.
					newScroller.targetPage = old.getTargetPage();
					newScroller.topMargin = old.topMargin;
					newScroller.ratio = old.ratio;
					newScroller.pageCount = old.pageCount;
					newScroller.flag = old.flag;
					newScroller.setViewSize(old.viewWidth, old.viewHeight);
					newScroller.setInterpolator(old.interpolator);
					newScroller.setSpringDuration(old.springDuration);
					newScroller.setSpringEnabled(old.springEnabled);
					newScroller.setDrawable(old.drawable);
					newScroller.dimmed = old.dimmed;
					newScroller.setOvershootLevel(old.overshootLevel);
					newScroller.enabled = old.enabled;
				}
			}
		}
	}
}
