/*
 * Draws a horizontal bar split into equal-width segments, one per colour, each a line of the given
 * stroke width across the shape's vertical middle; e.g. 4 colours in a 200 px wide shape give four
 * 50 px segments.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public final class ColorBarShape extends Shape
{
	private float strokeWidth;
	private int[] colors;
	
	public ColorBarShape(float strokeWidth, int[] colors)
	{
		this.strokeWidth = strokeWidth;
		this.colors = colors;
	}
	
	@Override
	public final void draw(Canvas canvas, Paint paint)
	{
		int i = 0;
		float step = 1f / colors.length;

		paint.setStrokeWidth(this.strokeWidth);
		for (int color : this.colors)
		{
			paint.setColor(color);
			float lineStart = i * step * getWidth();
			float lineEnd = (i + 1) * step * getWidth();
			float line = getHeight() / 2f;
			
			canvas.drawLine(lineStart, line, lineEnd, line, paint);
			i++;
		}
	}
}
