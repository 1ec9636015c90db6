package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.we.launcher.DragLayer;
import com.we.launcher.PagedView;

import java.util.ArrayList;

/**
 * Moves a picked-up item under the finger over the drop targets, tells them when it enters, moves
 * over and leaves them, and hands it to the one it is released on. The drag layer feeds it the
 * touch events; near the left or right edge the pages scroll after a moment.
 */
public class DragController {
    /** Told when a drag starts (with its source and item) and when it ends. */
    public interface DragListener {
        void onDragStart(DragSource source, Object info);

        void onDragEnd();
    }

    private static final int SCROLL_DELAY = 500;
    /** Upward speed (dp per second) from which a release is a fling to the delete target. */
    private static final int FLING_TO_DELETE_VELOCITY = 1500;

    public boolean dragging;
    public final ArrayList<DragListener> listeners = new ArrayList<>();
    private final ArrayList<DropTarget> dropTargets = new ArrayList<>();
    private final Context context;
    private final int scrollZone;
    private DragLayer dragLayer;
    private PagedView scrollView;
    private DropTarget flingToDeleteTarget;
    private DropTarget.DragInfo dragInfo;
    private DropTarget lastTarget;
    private VelocityTracker velocityTracker;
    /** The last touch, in drag layer coordinates. */
    private int motionX;
    private int motionY;
    private int scrollDirection;
    private final Rect hitRect = new Rect();
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollView != null && dragging) {
                if (scrollDirection < 0) {
                    scrollView.scrollLeft();
                } else {
                    scrollView.scrollRight();
                }
            }
            scrollDirection = 0;
        }
    };

    public DragController(Context context) {
        this.context = context;
        scrollZone = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /** The layer the dragged picture moves on, and the pages it scrolls at the edges. */
    public void setup(DragLayer dragLayer, PagedView scrollView) {
        this.dragLayer = dragLayer;
        this.scrollView = scrollView;
    }

    public void setFlingToDeleteTarget(DropTarget target) {
        flingToDeleteTarget = target;
    }

    public void addDragListener(DragListener listener) {
        listeners.add(listener);
    }

    public void removeDragListener(DragListener listener) {
        listeners.remove(listener);
    }

    public void addDropTarget(DropTarget target) {
        dropTargets.add(target);
    }

    public void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    /**
     * Picks up the item shown by view: its picture follows the finger from the point where it is
     * held (the view's centre when no touch is inside it).
     */
    public DragView startDrag(View view, Bitmap bitmap, DragSource source, Object info) {
        Rect r = new Rect();
        dragLayer.getDescendantRect(view, r);
        if (!r.contains(motionX, motionY)) {
            motionX = r.centerX();
            motionY = r.centerY();
        }
        for (DragListener listener : new ArrayList<>(listeners)) {
            listener.onDragStart(source, info);
        }
        dragging = true;
        dragInfo = new DropTarget.DragInfo();
        dragInfo.dragRight = motionX - r.left;
        dragInfo.dragBottom = motionY - r.top;
        dragInfo.dragItem = source;
        dragInfo.dragData = info;
        dragInfo.dragSource = new DragView(context, bitmap, dragInfo.dragRight, dragInfo.dragBottom);
        dragInfo.dragSource.show(dragLayer, motionX, motionY);
        handleMove(motionX, motionY);
        return dragInfo.dragSource;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        motionX = (int) ev.getX();
        motionY = (int) ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && dragging) {
            release(motionX, motionY);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            cancelDrag();
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        trackVelocity(ev);
        motionX = (int) ev.getX();
        motionY = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handleMove(motionX, motionY);
                break;
            case MotionEvent.ACTION_UP:
                handleMove(motionX, motionY);
                release(motionX, motionY);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && velocityTracker != null) {
            velocityTracker.clear();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void handleMove(int x, int y) {
        dragInfo.dragSource.move(x, y);
        dragInfo.dragLeft = x;
        dragInfo.dragTop = y;
        DropTarget target = findDropTarget(x, y);
        if (target != lastTarget) {
            if (lastTarget != null) {
                lastTarget.onDragExit(dragInfo);
            }
            if (target != null) {
                target.onDragEnter(dragInfo);
            }
            lastTarget = target;
        }
        if (target != null) {
            target.onDragOver(dragInfo);
        }
        int direction = x < scrollZone ? -1 : x > dragLayer.getWidth() - scrollZone ? 1 : 0;
        if (direction != scrollDirection) {
            dragLayer.removeCallbacks(scrollRunnable);
            scrollDirection = direction;
            if (direction != 0) {
                dragLayer.postDelayed(scrollRunnable, SCROLL_DELAY);
            }
        }
    }

    /** The enabled target whose hit rect (in drag layer coordinates) holds the point; the last added first. */
    private DropTarget findDropTarget(int x, int y) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = dropTargets.get(i);
            if (target.isDropEnabled()) {
                target.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    return target;
                }
            }
        }
        return null;
    }

    /** The finger lifts: a fast upward fling goes to the delete target, anything else drops where it is. */
    private void release(int x, int y) {
        velocityTracker.computeCurrentVelocity(1000);
        float density = context.getResources().getDisplayMetrics().density;
        DragSource source = dragInfo.dragItem;
        if (flingToDeleteTarget != null && source.supportsFlingToDelete()
                && -velocityTracker.getYVelocity() > FLING_TO_DELETE_VELOCITY * density) {
            if (lastTarget != null) {
                lastTarget.onDragExit(dragInfo);
            }
            dragInfo.handled = true;
            flingToDeleteTarget.onFlingToDelete(dragInfo,
                    new PointF(velocityTracker.getXVelocity(), velocityTracker.getYVelocity()));
            source.onFlingToDeleteCompleted();
            source.onDropCompleted((View) flingToDeleteTarget, dragInfo, true, true);
        } else {
            drop(x, y);
        }
        endDrag();
    }

    private void drop(int x, int y) {
        dragInfo.dragLeft = x;
        dragInfo.dragTop = y;
        DropTarget target = findDropTarget(x, y);
        boolean accepted = false;
        if (target != null) {
            dragInfo.handled = true;
            target.onDragExit(dragInfo);
            if (target.acceptDrop(dragInfo)) {
                target.onDropCompleted(dragInfo);
                accepted = true;
            }
        }
        dragInfo.dragItem.onDropCompleted((View) target, dragInfo, false, accepted);
    }

    /** The drag stops without a drop: the source takes its item back. */
    public void cancelDrag() {
        if (dragging) {
            if (lastTarget != null) {
                lastTarget.onDragExit(dragInfo);
            }
            dragInfo.deleted = true;
            dragInfo.handled = true;
            dragInfo.dragItem.onDropCompleted(null, dragInfo, false, false);
        }
        endDrag();
    }

    private void endDrag() {
        if (!dragging) {
            return;
        }
        dragging = false;
        lastTarget = null;
        dragLayer.removeCallbacks(scrollRunnable);
        scrollDirection = 0;
        // a target or source that animates the picture into place removes it when done
        if (!dragInfo.enabled) {
            dragInfo.dragSource.remove();
        }
        for (DragListener listener : new ArrayList<>(listeners)) {
            listener.onDragEnd();
        }
    }
}
