package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.we.launcher.DragLayer;

/** The picture of the dragged item, moved over the drag layer under the finger. */
public class DragView extends View {
    /** The view was drawn once: it can be animated into place. */
    public boolean hasDrawn;
    private final Bitmap bitmap;
    private final int registrationX;
    private final int registrationY;
    private final Rect dragRegion;

    /** registrationX/Y: the point of the bitmap that stays under the finger. */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
        super(context);
        this.bitmap = bitmap;
        this.registrationX = registrationX;
        this.registrationY = registrationY;
        dragRegion = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public Rect getDragRegion() {
        return dragRegion;
    }

    /** Shows it on the drag layer with its registration point at (x, y). */
    public void show(DragLayer dragLayer, int x, int y) {
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.customPosition = true;
        dragLayer.addView(this, lp);
        move(x, y);
    }

    public void move(int x, int y) {
        setTranslationX(x - registrationX);
        setTranslationY(y - registrationY);
    }

    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        hasDrawn = true;
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
