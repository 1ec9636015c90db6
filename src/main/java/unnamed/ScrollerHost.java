/*
 * Callbacks a ScreenScroller needs from the view it drives: current scroll, relative scrolling,
 * redraw requests, page notifications and swapping the scroller itself.
 */
package unnamed;

public abstract interface ScrollerHost
{
	public abstract ScreenScroller getScreenScroller();

	public abstract int getScrollX();

	public abstract int getScrollY();

	public abstract void onPageScrolled(int page);

	public abstract void onPageSelected(int page);

	public abstract void postInvalidate();

	public abstract void scrollBy(int x, int y);

	public abstract void setScreenScroller(ScreenScroller scroller);
}
