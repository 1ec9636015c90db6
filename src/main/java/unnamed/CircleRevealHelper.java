/*
 * Draws a view through its CircleRevealable draw method: clipped to a circle centred at mCenterX,
 * mCenterY with radius mRadius while reveal is true, and unclipped otherwise.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

public final class CircleRevealHelper {
  private CircleRevealable mRevealable;
  private View mView;
  private int mCenterX;
  private int mCenterY;
  private float mRadius;

  private Path mClipPath = new Path();
  private boolean reveal = false;

  public CircleRevealHelper (View view) {
    this.mView = view;
    // Only views implementing CircleRevealable are accepted; any other view makes the constructor
    // throw a RuntimeException.
    if (view instanceof CircleRevealable) {
      mRevealable = (CircleRevealable) view;
    } else {
      throw new RuntimeException("the View must implements CircleRevealEnable ");
    }
  }

  public void draw(Canvas canvas) {
    if (reveal) {
      // The save and restore pair confines the circular clip to this draw call.
      canvas.save();
      canvas.translate(0.0f, 0.0f);
      // Resetting first keeps circles from earlier frames out of the clip path.
      mClipPath.reset();
      mClipPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CCW);
      canvas.clipPath(mClipPath, Region.Op.REPLACE);
      mRevealable.draw(canvas);
      canvas.restore();
    } else {
      mRevealable.draw(canvas);
    }
  }

  public interface CircleRevealable {
    void draw(Canvas canvas);
  }

}
