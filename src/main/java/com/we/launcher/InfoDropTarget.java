/*
 * A drop target that opens the app-info screen for an app dragged from the workspace. onDragStart
 * shows this target's parent only for AppInfo items from the Workspace whose flags lack bit value
 * 4. acceptDrop asks the launcher to show info for the item's component, makes the dragged cell
 * visible again and clears its CellLayout's drag state. acceptDrop always returns false, so the
 * item stays where it came from. Hover feedback is a blue background set in onDragEnter and
 * cleared in onDragExit or acceptDrop.
 */
package com.we.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import unnamed.App;
import unnamed.AppInfo;
import unnamed.DragSource;
import unnamed.DropTarget;
import unnamed.PendingAddItemInfo;
import unnamed.ShortcutsContainer;

public class InfoDropTarget extends ButtonDropTarget {

    private ColorStateList normalTextColors;

    private Drawable currentDrawable;

    public InfoDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Saved so that onDragStart can put the original text colours back at the start of each
        // drag.
        normalTextColors = getTextColors();
        hoverColor = getResources().getColor(R.color.info_target_hover_tint);
        currentDrawable = getCurrentDrawable();
        // In landscape with landscape labels turned off, the label is blanked.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !App.getInstance().showLandscapeLabels) {
            setText("");
        }
    }

    @Override
    public final boolean acceptDrop(DropTarget.DragInfo dragInfo) {
        ComponentName cn = null;
        // Both AppInfo and PendingAddItemInfo carry a componentName. Any other drag data leaves cn
        // null, and no info screen is shown.
        if (dragInfo.dragData instanceof AppInfo) {
            cn = ((AppInfo) dragInfo.dragData).componentName;
        } else if (dragInfo.dragData instanceof PendingAddItemInfo) {
            cn = ((PendingAddItemInfo) dragInfo.dragData).componentName;
        }

        if (cn != null) {
            launcher.showAppInfo(cn);
        }
        dragInfo.enabled = false;
        setBackgroundResource(0);

        // show the dragged view again
        View dragView = launcher.workspace.getDragInfo().cell;
        // Relies on the workspace's drag info still holding the dragged cell. The cell is made
        // visible because the item remains in place.
        dragView.setVisibility(View.VISIBLE);

        ShortcutsContainer container = (ShortcutsContainer) dragView.getParent();
        if (container != null) {
            CellLayout cellLayout = (CellLayout) container.getParent();
            // Only a CellLayout whose dragActive flag is still set has its drag state cleared.
            if (cellLayout != null && cellLayout.dragActive) {
                cellLayout.clearDragState();
            }
        }
        return false;
    }

    @Override
    public final void onDragStart(DragSource source, Object info) {
        boolean showInfo = false;
        if (info instanceof AppInfo && source instanceof Workspace) {
            final AppInfo appInfo = (AppInfo) info;
            // Info is offered only when bit value 4 of the item's flags is clear.
            if ((appInfo.flags & 4) == 0) {
                showInfo = true;
            }
        }
        if (showInfo) {
            active = true;
        } else {
            active = false;
        }
        // Text colours are reset on every drag start. The whole parent container, not just this
        // button, is hidden for items that do not qualify.
        setTextColor(normalTextColors);
        ((ViewGroup) getParent()).setVisibility(!showInfo ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void resetState() {
        super.resetState();
        // Also clears the active flag that the last drag start set.
        active = false;
    }

    @Override
    public final void onDragEnter(DropTarget.DragInfo dragInfo) {
        super.onDragEnter(dragInfo);
        setBackgroundResource(R.drawable.blue_drop_target_background);
    }

    @Override
    public final void onDragOver(DropTarget.DragInfo dragInfo) {
        super.onDragOver(dragInfo);
    }

    @Override
    public final void onDragExit(DropTarget.DragInfo dragInfo) {
        super.onDragExit(dragInfo);

        // A handled drag keeps its background because acceptDrop clears it itself.
        if (!dragInfo.handled) {
            setBackgroundResource(0);
        }
    }

}
