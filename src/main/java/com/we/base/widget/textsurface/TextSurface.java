/*
 * Draws a sorted set of text items through a shared camera. Each onDraw pass recenters the camera
 * on the canvas and applies its offset and zoom. It then builds each item's matrix from the item's
 * transform scale, a pivot picked from its gravity bits and a position from its positioner, and
 * draws the item's text under that matrix. getCamera returns the same object that onDraw reads and
 * writes, so changes to its offset or zoom show on the next draw.
 */
package com.we.base.widget.textsurface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.TreeSet;

import unnamed.GestureHandler;
import unnamed.SurfaceConfig;
import unnamed.TextCamera;
import unnamed.TextItem;

public class TextSurface extends FrameLayout {

  private TreeSet<TextItem> items;
  private TextCamera camera;
  private GestureHandler gestureHandler = null;

  public TextSurface(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.items = new TreeSet<>();
    this.camera = new TextCamera();
    // FrameLayout skips onDraw by default; without this call the surface would paint nothing.
    setWillNotDraw(false);
  }

  public TextCamera getCamera() {
    return camera;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    TextCamera cam = camera;
    // The markers are drawn inside save/restore before any translate, so they sit in raw canvas
    // coordinates: circles at the camera offset and the zoom pivot, plus crosshairs through the
    // pivot and through the canvas center.
    if (SurfaceConfig.debug) {
      canvas.save();
      canvas.drawCircle(cam.offsetX, cam.offsetY, 10.0f, SurfaceConfig.circlePaint);
      canvas.drawCircle(cam.zoom.pivot.x, cam.zoom.pivot.y, 10.0f, SurfaceConfig.linePaint);
      canvas.drawLine(cam.zoom.pivot.x, 0.0f, cam.zoom.pivot.x, canvas.getHeight(),
          SurfaceConfig.linePaint);
      canvas.drawLine(0.0f, cam.zoom.pivot.y, canvas.getWidth(), cam.zoom.pivot.y,
          SurfaceConfig.linePaint);
      canvas.drawLine(canvas.getWidth()/2, 0.0f, canvas.getWidth()/2, canvas.getHeight(),
          SurfaceConfig.linePaint);
      canvas.drawLine(0.0f, canvas.getHeight()/2, canvas.getWidth(),canvas.getHeight()/2,
          SurfaceConfig.linePaint);

      canvas.restore();
    }
    // The center is recomputed every frame from the canvas size, so a zero offset puts the origin
    // in the middle; a 1080 by 1920 canvas gives (540, 960).
    cam.center.set(canvas.getWidth() / 2, canvas.getHeight() / 2);
    canvas.translate(cam.center.x + cam.offsetX, cam.center.y + cam.offsetY);
    canvas.scale(cam.zoom.scale.x, cam.zoom.scale.x, cam.zoom.pivot.x, cam.zoom.pivot.y);

    for (TextItem item : items) {
      // drawBounds starts as a copy of the item's local bounds and is mapped through the matrix
      // below, so after each pass it holds the bounds in camera space.
      item.drawBounds.set(item.bounds.left, item.bounds.top, item.bounds.right,
          item.bounds.bottom);
      float scaleX = item.transform.scale.x;
      float scaleY = item.transform.scale.y;
      float pivotX = 0;
      float pivotY = 0;
      // the gravity values are bit flags that pick the scale pivot
      if (((int) item.transform.gravity.x & 4) == 4) {
        pivotX = 0 + 0;
      } else if (((int) item.transform.gravity.x & 16) == 16) {
        pivotX = 0 + item.getWidth();
      } else if (((int) item.transform.gravity.x & 32) == 32) {
        pivotX = 0 + item.getWidth() / 2.0f;
      }

      // The Y pivots are zero or negative because text is drawn above its baseline at negative y;
      // a height of 40 with bit 1 set gives -40.
      if (((int) item.transform.gravity.y & 2) == 2) {
        pivotY = 0 + 0;
      } else if (((int) item.transform.gravity.y & 1) == 1) {
        pivotY = 0 - item.getHeight();
      } else if (((int) item.transform.gravity.y & 32) == 32) {
        pivotY = 0 - item.getHeight() / 2.0f;
      }

      // The positioner gets the size after scaling, so placement matches what is actually drawn.
      float dx = item.positioner.resolveX(this, item.getWidth() * scaleX);
      float dy = item.positioner.resolveY(this, item.getHeight() * scaleY);
      item.matrix.reset();
      // Both calls prepend, so a point is first scaled about the pivot and then moved by (dx, dy).
      item.matrix.preTranslate(dx, dy);
      item.matrix.preScale(scaleX, scaleY, pivotX, pivotY);

      item.matrix.mapRect(item.drawBounds);

      canvas.save();
      canvas.concat(item.matrix);
      float x = item.textBounds.left;

      // With no split lines the whole text is one line, raised by its bottom extent plus the line
      // spacing.
      if (item.lines.isEmpty()) {
        canvas.drawText(item.text, x, (-item.textBounds.bottom) - item.lineSpacing, item.paint);
      } else {
        int index = 0;
        int count = item.lines.size();
        for (Object line : item.lines) {
          canvas.save();
          // Lines stack upward. The last line sits at -bottom, and each earlier line sits one line
          // height plus spacing higher; with bottom 5, top -20, spacing 4 and three lines, index 0
          // is drawn at y -63.
          float y = item.textBounds.bottom + (count - 1 - index)
              * (item.textBounds.bottom - item.textBounds.top + item.lineSpacing);
          canvas.drawText(String.valueOf(line), x, -y, item.paint);
          canvas.restore();
          index++;
        }
      }
      canvas.restore();
      if (SurfaceConfig.debug) {
        canvas.drawRect(item.drawBounds.left,
            item.drawBounds.top - item.textBounds.bottom - item.textBounds.top,
            item.drawBounds.right + item.textBounds.left + item.textBounds.right,
            item.drawBounds.bottom, SurfaceConfig.boxPaint);
      }
    }
  }
}
