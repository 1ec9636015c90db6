/*
 * Turns a press held past the system long-press timeout into the view's long click:
 * postCheckForLongPress queues a check on the view after that delay, and cancelLongPress removes a
 * pending one.
 */
package unnamed;

import android.view.View;
import android.view.ViewConfiguration;

/** Turns a press held for the long-press time into the view's long click (FolderIcon's own touch handling). */
public class LongPressHelper {
    private final View view;
    private boolean hasPerformedLongPress;
    /**
     * Fires only while the view is attached and has window focus; the flag is set, and the pressed
     * state cleared, only when performLongClick returns true.
     */
    private final Runnable pendingCheck = new Runnable() {
        @Override
        public void run() {
            if (view.getParent() != null && view.hasWindowFocus() && !hasPerformedLongPress && view.performLongClick()) {
                view.setPressed(false);
                hasPerformedLongPress = true;
            }
        }
    };

    public LongPressHelper(View view) {
        this.view = view;
    }

    public void postCheckForLongPress() {
        hasPerformedLongPress = false;
        view.postDelayed(pendingCheck, ViewConfiguration.getLongPressTimeout());
    }

    public void cancelLongPress() {
        hasPerformedLongPress = false;
        view.removeCallbacks(pendingCheck);
    }
}
