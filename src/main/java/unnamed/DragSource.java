package unnamed;

import android.view.View;

/** What an item is dragged out of: the workspace, the drawer, a folder. It hears how the drop ended. */
public interface DragSource {
    boolean supportsFlingToDelete();

    void onFlingToDeleteCompleted();

    /** The drag ended on target (null when none took it); success: the target took the item. */
    void onDropCompleted(View target, DropTarget.DragInfo dragInfo, boolean isFlingToDelete, boolean success);
}
