package unnamed;

import android.graphics.Rect;

/** A view that keeps its content clear of the system bars' insets. */
public interface Insettable {
    void setInsets(Rect insets);
}
