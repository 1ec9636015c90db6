/*
 * A Runnable that removes a view from its holder's WindowManager, clearing the shared
 * FloatingViewHolder.removing flag first.
 */
package unnamed;

import android.view.View;
import android.view.WindowManager;

public final class ToasterDismissTask implements Runnable {
    final View view;
    final FloatingViewHolder holder;

    public ToasterDismissTask(FloatingViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public final void run() {
        FloatingViewHolder holder = this.holder;
        View view = this.view;
        FloatingViewHolder.removing = false;
        // A failing removeView, for example for a view that is no longer attached, is printed and
        // swallowed.
        try {
            if(holder.windowManager != null)
                holder.windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
