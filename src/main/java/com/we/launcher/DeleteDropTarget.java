package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import unnamed.AppItemInfo;
import unnamed.DragSource;
import unnamed.DropTarget;
import unnamed.ItemInfo;

/** The remove target: an item of the home screen dropped (or flung) here leaves it and the database. */
public class DeleteDropTarget extends ButtonDropTarget {
    public DeleteDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hoverColor = getResources().getColor(R.color.delete_target_hover_tint);
    }

    /** Shows for items dragged from the home screen's pages. */
    @Override
    public void onDragStart(DragSource source, Object info) {
        active = source instanceof Workspace && info instanceof ItemInfo;
        ((ViewGroup) getParent()).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean acceptDrop(DropTarget.DragInfo dragInfo) {
        return true;
    }

    /** The item's row goes (a widget's id is given back); its view leaves with the source's onDropCompleted. */
    @Override
    public void onDropCompleted(DropTarget.DragInfo dragInfo) {
        ItemInfo item = (ItemInfo) dragInfo.dragData;
        LauncherModel.deleteItemFromDatabase(launcher, item);
        if (item instanceof AppItemInfo) {
            launcher.appWidgetHost.deleteAppWidgetId(((AppItemInfo) item).appWidgetId);
        }
        dragInfo.enabled = false;
    }

    @Override
    public void onFlingToDelete(DropTarget.DragInfo dragInfo, android.graphics.PointF velocity) {
        onDropCompleted(dragInfo);
    }
}
