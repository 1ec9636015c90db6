/*
 * Page scroller that wraps around, so scrolling past the last page leads seamlessly to the first
 * and back. It reuses ScreenScroller's touch and animation logic and overrides its position, range
 * and page-choice hooks. The range is fixed at half a page past each end. Positions and drag
 * deltas leaving that range are shifted by totalSize, and page numbers are wrapped back into
 * 0..pageCount-1.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

final class CircularScroller extends ScreenScroller
{
	boolean useDrawablePaint;
	
	public CircularScroller(ScrollerHost host)
	{
		super(host);
		useCircular = true;
		useDrawablePaint = true;
	}

	/**
	 * Brings value into [0, max) by one period only: with max 4, -1 gives 3 and 4 gives 0, but 9
	 * stays 5.
	 */
	private static int wrap(int value, int max)
	{
		if (value < 0) value += max;
		else if (value >= max) value -= max;
		return value;
	}
	
	@Override
	public final void setRatio(float value)
	{
		// The argument is ignored and the ratio is always 0.5, so 4 pages of 1000 px give a range
		// of -500 to 3500. The check skips the work when the ratio is already set or nothing is
		// sized yet.
		if (this.totalSize > 0 && this.ratio != 0.5f)
		{
			abortIfRunning();

			this.ratio = 0.5f;
			this.minScroll = -this.pageSize / 2;
			this.maxScroll = this.totalSize + this.minScroll;
			this.invRange = this.maxScroll > this.minScroll ? 1f / (this.maxScroll - this.minScroll) : 0f;

			setPosition(getTargetPage() * this.pageSize);
		}		
	}

	@Override
	protected final void setPosition(int position)
	{
		if (this.pageCount > 1)
		{
			// Seamless scrolling;
			if (position < this.minScroll) position += this.totalSize;
			else if (position >= this.maxScroll) position -= this.totalSize;
		}

		super.setPosition(position);
	}

	@Override
	protected final int pageForPosition(int position)
	{
		int pos = super.pageForPosition(position);

		// A position near the far edge can round to pageCount, for instance with a single page,
		// where setPosition does not wrap; such values map to page 0.
		if (pos < 0 || pos >= this.pageCount)
			pos = 0;

		return pos;
	}

	@Override
	protected final int getScrollLimit(int delta)
	{
		if (this.pageCount < 2)
		{
			// Normal scrolling;
			delta = super.getScrollLimit(delta);
		}
		else
		{
			// Wrap the delta around near the edges for seamless scrolling;
			final int position = this.currentPosition + delta;
			// Example with 4 pages of 1000 px: at -400, a drag of -200 would reach -600, so delta
			// becomes 3800 and the position lands at 3400.
			if (position < this.minScroll) delta += this.totalSize;
			else if (position >= this.maxScroll) delta -= this.totalSize;
		}
		return delta;
	}

	@Override
	protected final void scrollToPage(int page, int duration)
	{
		// Skips the base edge handling, which would force page 0 or the last page at the ends, and
		// uses the configured interpolator.
		scrollToPage(page, duration, this.interpolator);
	}
	
	@Override
	protected final int clampPage(int page)
	{
		return page;	
	}

	@Override
	public final void scrollToPage(int page, int duration, Interpolator interpolator)
	{
		// For seamless scrolling, take the shorter way round when the distance is more than half the pages;
		if (page > this.currentPage && (page - this.currentPage) * 2 > this.pageCount) page -= this.pageCount;
		else if (page < this.currentPage && (this.currentPage - page) * 2 > this.pageCount) page += this.pageCount;

		// Example with 4 pages: from page 0, a request for page 3 becomes page -1, one page back.
		// clampPage leaves it as is, setPosition wraps the position as it passes minScroll, and
		// getTargetPage reports 3.
		super.scrollToPage(page, duration, interpolator);
	}
	
	@Override
	public final int getTargetPage()
	{
		return wrap(this.targetPage, this.pageCount);
	}

	@Override
	public final void setDrawable(Drawable value)
	{
		super.setDrawable(value);
		// Only bitmap drawables get a Paint, and useDrawablePaint mirrors whether one exists.
		if (this.bitmap != null)
		{
			this.paint = new Paint();
			this.useDrawablePaint = true;
		}
		else
		{
			this.paint = null;
			this.useDrawablePaint = false;
		}
	}

	@Override
	public final int getPreviousPage()
	{
		int page = this.currentPage;
		if (getOffsetFromPage() > 0) page--;
		int actual = wrap(page, this.pageCount);
		// With fewer than two pages nothing wraps, so a page that needed wrapping has no neighbour
		// and -1 is returned.
		if (this.pageCount < 2 && actual != page) actual = -1;
		return actual;
	}

	@Override
	public final int getNextPage()
	{
		int page = this.currentPage;
		int offset = getOffsetFromPage();
		if (offset == 0) page = -1;
		else if (offset < 0) page++;
		if (page != -1)
		{
			int actual = wrap(page, this.pageCount);
			if (this.pageCount < 2 && actual != page) actual = -1;
			page = actual;
		}
		return page;
	}
}
