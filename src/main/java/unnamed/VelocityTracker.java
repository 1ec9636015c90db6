/*
 * Fixed ten-slot ring buffer of touch samples, read directly by ScreenScroller. addMovement moves
 * past the last written slot, then writes the event's batched historical samples oldest first,
 * then its current point, leaving index on the newest. More than nine historical samples overwrite
 * earlier ones within the same call.
 */
package unnamed;

import android.view.MotionEvent;

public final class VelocityTracker
{
	final float[] xPositions;
	final float[] yPositions;
	final long[] timeStamps;
	int index;
	float xVelocity;
	float yVelocity;
	
	public VelocityTracker()
	{
		xPositions = new float[10];
		yPositions = new float[10];
		timeStamps = new long[10];
	}

	public final void addMovement(MotionEvent event)
	{
		int historicalStart = event.getHistorySize();

		this.index++;
		if (this.index >= 10)
			this.index = 0;

		int i = 0;
		while (i < historicalStart)
		{
			this.xPositions[this.index] = event.getHistoricalX(i);
			this.yPositions[this.index] = event.getHistoricalY(i);
			this.timeStamps[this.index] = event.getHistoricalEventTime(i);
			this.index++;
			if (this.index >= 10)
				this.index = 0;
			i++;
		}

		this.xPositions[this.index] = event.getX();
		this.yPositions[this.index] = event.getY();
		this.timeStamps[this.index] = event.getEventTime();
	}
}
