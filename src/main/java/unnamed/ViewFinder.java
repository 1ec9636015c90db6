package unnamed;

import android.view.View;

/** Something views can be looked up in: an Activity, a View, or a fragment over its root view. */
public interface ViewFinder {
    <T extends View> T findViewById(int id);
}
