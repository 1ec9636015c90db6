/*
 * Base class that keeps one View, stored by setView, for subclasses to read.
 */
package unnamed;

import android.view.View;

public abstract class ViewBinder {

    protected View view;

    public final void setView(View view) {
        this.view = view;
    }

}
