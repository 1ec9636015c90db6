/*
 * Defines the contract for a view that receives dragged items: enter, over and exit notifications,
 * an acceptance check, completion, fling-to-delete and its hit rectangle. It also defines the
 * DragInfo record handed to each call. DragContractGuard registers itself with the launcher's drag
 * controller and logs an error when enter and exit calls do not pair up.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.we.launcher.Launcher;

public interface DropTarget {
    void onDragEnter(DragInfo dragInfo);

    void onDragExit(DragInfo dragInfo);

    /** A fast upward release with this velocity (pixels per second) flung the item here. */
    void onFlingToDelete(DragInfo dragInfo, PointF velocity);

    void onDragOver(DragInfo dragInfo);

    /** The item is dropped here (after acceptDrop said yes). */
    void onDropCompleted(DragInfo dragInfo);

    boolean acceptDrop(DragInfo dragInfo);

    /** The area that takes drops, in drag layer coordinates. */
    void getHitRect(Rect rect);

    boolean isDropEnabled();

    /**
     * Helper class to enforce drop contract
     */
    public final class DragContractGuard implements DragController.DragListener {
        /**
         * Incremented on enter and decremented on exit. It must be 0 between drags and 1 while
         * inside a target; two enters without an exit give 2 and are logged.
         */
        int dragDepth = 0;

        /**
         * The context must be the Launcher activity, or the cast throws.
         */
        public DragContractGuard(Context context) {
            ((Launcher) context).dragController.addDragListener(this);
        }

        @Override
        public final void onDragEnd() {
            // A nonzero depth here means an enter had no matching exit. The counter is not reset,
            // so the next drag start logs it again.
            if (dragDepth != 0) {
                Log.e("DropTarget", "onDragExit: Drag contract violated: " + dragDepth);
            }
        }

        @Override
        public final void onDragStart(DragSource dragSource, Object o) {
            if (dragDepth != 0) {
                Log.e("DropTarget", "onDragEnter: Drag contract violated: " + dragDepth);
            }
        }

        public final void onDragEnterCount() {
            dragDepth++;
            if (dragDepth != 1) {
                Log.e("DropTarget", "onDragEnter: Drag contract violated: " + dragDepth);
            }
        }

        public final void onDragExitCount() {
            dragDepth--;
            if (dragDepth != 0) {
                Log.e("DropTarget", "onDragExit: Drag contract violated: " + dragDepth);
            }
        }
    }

    public final class DragInfo {
        /**
         * The drag rectangle edges start at -1.
         */
        public int dragLeft = -1;

        public int dragTop = -1;
        public int dragRight = -1;
        public int dragBottom = -1;
        public boolean handled = false;

        public DragView dragSource = null;
        public Object dragData = null;
        public DragSource dragItem = null;
        public Runnable deferredAction = null;
        public boolean deleted = false;
        public boolean enabled = true;
    }

}
