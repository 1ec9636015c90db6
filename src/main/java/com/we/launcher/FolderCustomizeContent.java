/*
 * Shows a folder's apps as a scrollable grid of icon views, followed by a tile that opens a fixed
 * store activity, and lets the user drag icons to reorder them while the folder model and the item
 * database follow the grid. bindFolderInfo fills the grid from the folder's contents, and it needs
 * onFinishInflate to have found the grid and scroll view first. A long press lifts an icon out of
 * both the grid and the folder. onDragOver then picks the cell under the drag, and after a short
 * hover reorderCallback slides icons toward the empty cell. The two onDropCompleted methods put
 * the icon into the empty cell and write the new order. The fields dragItem, draggedView and
 * dragCell carry the drag across these calls, dropPending tells onItemAdded the view is already
 * placed, and orderInvalid marks the cached reading-order list as stale.
 */
package com.we.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.AutoScrollHelper;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.App;
import unnamed.AppInfo;
import unnamed.Callback;
import unnamed.DelayedTask;
import unnamed.DeviceProfile;
import unnamed.DragController;
import unnamed.DragSource;
import unnamed.DragView;
import unnamed.DropTarget;
import unnamed.FolderInfo;
import unnamed.FolderSettings;
import unnamed.IconUtils;
import unnamed.ItemDatabaseHelper;
import unnamed.ItemInfo;
import unnamed.NoOpKeyListener;
import unnamed.PackageChecker;
import unnamed.PagedLayout;
import unnamed.ScrollViewAutoScroller;

/**
 * Acts as both drag source and drop target for its own icons, and listens to its FolderInfo so
 * that model additions and removals are mirrored in the grid.
 */
public class FolderCustomizeContent extends FrameLayout implements DragController.DragListener, DragSource, DropTarget, FolderInfo.FolderListener, PagedLayout, View.OnClickListener, View.OnLongClickListener {
    protected Launcher launcher;
    public View anchorView;
    /**
     * Holds one view per cell; its child count is what getItemCount reports, so the trailing tile
     * is counted there as well.
     */
    protected AppsCustomizeCellLayout contentLayout;
    private ScrollView scrollView;
    private AutoScrollHelper autoScroll;
    protected FolderInfo folderInfo;
    /**
     * Set by deleteFolder as soon as deletion is scheduled, before the posted removal runs.
     */
    boolean folderRemoved;
    protected DragController dragController;
    /**
     * Cleared by finishAnimation; while it is true, onDropCompleted stores its work in
     * pendingAction instead of running it, and onDragEnd does not re-add the tile.
     */
    boolean animating;
    /**
     * Subtracted from the screen height in getContentAreaHeight, so a larger value leaves less
     * room for the grid.
     */
    private int extraHeight;
    /**
     * A deferred drop completion; finishAnimation runs it, and the runnable sets this field back
     * to null itself.
     */
    private Runnable pendingAction;
    /**
     * Passed in by finishAnimation; when an action was pending, onDropCompleted takes the
     * animated-close path only if this is true.
     */
    private boolean keepOpen;
    /**
     * While renaming is true, both a click and a long press first ask the launcher to finish the
     * rename.
     */
    private boolean renaming = false;
    /**
     * Set by resetDragState, and by onItemRemoved when removeMode is 1, in place of an immediate
     * regrid.
     */
    private boolean needsRefresh = false;
    private FolderIcon folderIcon;
    /**
     * The icon view lifted by onLongClick; onDropCompleted(DragInfo) re-adds this same view rather
     * than inflating a new one.
     */
    private View draggedView;
    /**
     * The model item being dragged; onDropCompleted(DragInfo) compares against it by reference to
     * tell a drop of this folder's own icon from a foreign one.
     */
    private AppInfo dragItem;
    /**
     * The cell under the drag, recomputed on every onDragOver; its column is mirrored for
     * right-to-left layouts.
     */
    private int[] targetCell = new int[2];
    /**
     * The last cell for which a reorder was scheduled; onDragEnter sets it to (-1, -1) so the
     * first hover always schedules one.
     */
    private int[] lastTargetCell = new int[2];
    /**
     * The empty cell left by the lifted icon; reorderCallback moves it each time it shifts a
     * neighbour into it, and the drop lands here.
     */
    private int[] dragCell = new int[2];
    /**
     * Fires reorderCallback after 250 ms of hovering over one cell; it is cancelled whenever the
     * auto-scroller takes the move or the drag leaves.
     */
    private DelayedTask hoverTimer = new DelayedTask();
    /**
     * Started on an unhandled drag exit to call resetDragState after 800 ms; onDragEnter and
     * onDropCompleted cancel it.
     */
    private DelayedTask closeTimer = new DelayedTask();
    /**
     * While true, onItemAdded skips placing a view, because onDropCompleted(DragInfo) has already
     * put the dragged view back.
     */
    boolean dropPending = false;
    /**
     * Cache of the grid's views in row-major order, rebuilt by getItemsInReadingOrder only when
     * orderInvalid is set; callers receive this same list instance.
     */
    private ArrayList<View> readingOrderItems = new ArrayList();
    boolean orderInvalid = false;
    boolean dragInProgress = false;
    boolean longPressed = false;
    private Rect tempRect = new Rect();
    private boolean closeOnDrop = false;
    /**
     * Only the value 1 sends onItemRemoved down the deferred path, which sets needsRefresh instead
     * of regridding.
     */
    private int removeMode = -1;
    private Handler handler = new Handler();
    /**
     * stateIdle and stateActive are the two values scrollState takes: active right after a new
     * reorder is scheduled, idle otherwise.
     */
    private int stateIdle = 0;
    private int stateActive = 1;
    private int scrollState;
    private final ItemDatabaseHelper controller;
    private final LayoutInflater inflater;
    /**
     * The grid's column count, taken from the device profile once in the constructor and used by
     * setupContentDimensions.
     */
    private int columnCount;
    /**
     * Built once by addMoreAppsItem and then reused, so the same object is the tile's tag across
     * every re-add.
     */
    private AppInfo moreAppsItem;
    /**
     * Static, so the string resource is read once per process, by the first instance constructed.
     */
    private static String defaultFolderName;
    private Drawable dragIcon;
    private boolean dropHandled;

    public FolderCustomizeContent(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scrollState = this.stateIdle;
        this.dropHandled = false;
        final App app = App.getInstance();
        final DeviceProfile grid = app.grid.profile;
        this.setAlwaysDrawnWithCacheEnabled(false);
        this.inflater = LayoutInflater.from(context);
        this.controller = app.databaseHelper;
        final Resources resources = this.getResources();
        // The profile's column count is truncated to an int here; a fractional value such as 4.6
        // gives 4 columns.
        this.columnCount = (int)grid.numColumns;
        if (FolderCustomizeContent.defaultFolderName == null) {
            FolderCustomizeContent.defaultFolderName = resources.getString(R.string.folder_name);
        }
        // The context must be the Launcher activity itself, or this cast throws.
        this.launcher = (Launcher)context;
        this.setFocusableInTouchMode(true);
    }

    public void setRenameState(final boolean renaming) {
        this.renaming = renaming;
    }

    /**
     * Called when the open or close animation ends; it runs any drop completion that
     * onDropCompleted deferred while animating.
     */
    public final void finishAnimation(final boolean keepOpen) {
        this.animating = false;
        this.keepOpen = keepOpen;
        if (this.pendingAction != null) {
            this.pendingAction.run();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.contentLayout = (AppsCustomizeCellLayout) this.findViewById(R.id.content);
        this.scrollView = (ScrollView) this.findViewById(R.id.scroll_view);
        final DeviceProfile grid = App.getInstance().grid.profile;
        this.contentLayout.setCellDimensions(grid.cellWidthPx, grid.cellHeightPx);
        this.contentLayout.setGridSize(0, 0);
        // With splitting off, a second pointer cannot start a touch on another icon while one is
        // already being handled.
        this.contentLayout.getShortcutsAndWidgets().setMotionEventSplittingEnabled(false);
        this.contentLayout.setInvertIfRtl(true);
        // The auto-scroller drives the ScrollView when onDragOver feeds it move events near the
        // edges.
        this.autoScroll = new ScrollViewAutoScroller(this.scrollView);
        this.setPadding(grid.edgeMarginPx, 0, grid.edgeMarginPx, grid.edgeMarginPx * 2);
    }

    @Override
    public int getPageChildCount() {
        return this.contentLayout.getPageChildCount();
    }

    @Override
    public void removeAllViewsOnPage() {
        this.contentLayout.removeAllViewsOnPage();
    }

    public final void onPrepareDrop() {
    }

    @Override
    public final boolean isDropEnabled() {
        return true;
    }

    @Override
    public final void onDropCompleted(final DropTarget.DragInfo dragInfo) {
        final AppInfo dragItem = (AppInfo) dragInfo.dragData;
        // Only this folder's own icon is re-added here; a foreign item reaches the grid through
        // onItemAdded once folderInfo.add runs below.
        if (dragItem == this.dragItem) {
            final AppInfo appInfo = (AppInfo) this.draggedView.getTag();
            final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) this.draggedView.getLayoutParams();
            appInfo.cellX = this.dragCell[0];
            appInfo.cellY = this.dragCell[1];
            layoutParams.cellX = this.dragCell[0];
            layoutParams.cellY = this.dragCell[1];
            // The view goes into dragCell, the hole that reorderCallback has moved under the drop
            // point, so it never collides with a shifted icon.
            this.contentLayout.addViewToCellLayout(this.draggedView, -1, (int) dragItem.id, layoutParams, true);
            if (dragInfo.dragSource.hasDrawn) {
                this.launcher.dragLayer.animateViewIntoPosition(dragInfo.dragSource, this.draggedView, null);
            } else {
                // If the drag view was never drawn there is nothing to animate from, so the icon
                // is simply made visible in place.
                dragInfo.enabled = false;
                this.draggedView.setVisibility(VISIBLE);
            }
            this.orderInvalid = true;
            this.setupContentDimensions(this.getItemCount());
            // Set after the view is placed and before folderInfo.add, so if that add reaches
            // onItemAdded, no second view is created.
            this.dropPending = true;
        }
        this.folderInfo.add(dragItem);
    }

    @Override
    public final void onDragEnter(final DropTarget.DragInfo dragInfo) {
        // (-1, -1) matches no real cell, so the first onDragOver after entering always schedules a
        // reorder.
        this.lastTargetCell[0] = -1;
        this.lastTargetCell[1] = -1;
        this.closeTimer.cancel();
    }

    @Override
    public final void onDragOver(final DropTarget.DragInfo dragInfo) {
        // It finds the centre of the drag
        // view relative to this view, feeds a synthetic move event to the auto-scroller, and
        // otherwise schedules a reorder.
        final DragView dragSource = (DragView) dragInfo.dragSource;
        // The drag's point is on the drag layer: the grid's place there (scrolled) makes it a point in the grid.
        final Rect content = new Rect();
        this.launcher.dragLayer.getDescendantRect(this.contentLayout, content);
        // For example, with dragLeft 300, dragRight 40 and a drag region 100 px wide, x is 300 -
        // 40 + 50 = 310; with the grid's left at 20 on the drag layer, the point used below is
        // 290.
        final float[] array = {dragInfo.dragLeft - dragInfo.dragRight + dragSource.getDragRegion().width() / 2, dragInfo.dragTop - dragInfo.dragBottom + dragSource.getDragRegion().height() / 2};
        array[0] -= content.left;
        array[1] -= content.top;
        final long uptimeMillis = SystemClock.uptimeMillis();
        final MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_MOVE, (float) dragInfo.dragLeft, (float) dragInfo.dragTop, 0);
        if (!this.autoScroll.isEnabled()) {
            this.autoScroll.setEnabled(true);
        }
        // The auto-scroller consumes the move when the pointer is in one of its scroll zones;
        // reordering is then cancelled so icons do not shift while the content scrolls.
        final boolean onTouch = this.autoScroll.onTouch(this, obtain);
        obtain.recycle();
        if (onTouch) {
            this.hoverTimer.cancel();
            return;
        }
        // Asks for the 1 by 1 area nearest the point, reusing the targetCell array as the output
        // buffer.
        this.targetCell = this.contentLayout.findNearestArea((int) array[0], (int) array[1], 1, 1, this.targetCell);
        if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // For example, with 4 columns, column 0 becomes 3 and column 3 becomes 0.
            this.targetCell[0] = this.contentLayout.getCountX() - this.targetCell[0] - 1;
        }
        // Hovering over the same cell keeps the existing timer, so the 250 ms delay counts from
        // the first move into the cell, not the latest one.
        if (this.targetCell[0] == this.lastTargetCell[0] && this.targetCell[1] == this.lastTargetCell[1]) {
            this.scrollState = this.stateIdle;
            return;
        }
        this.hoverTimer.cancel();
        this.hoverTimer.listener = this.reorderCallback;
        this.hoverTimer.schedule(250L);
        this.lastTargetCell[0] = this.targetCell[0];
        this.lastTargetCell[1] = this.targetCell[1];
        this.scrollState = this.stateActive;
    }

    @Override
    public final void onDragExit(final DropTarget.DragInfo dragInfo) {
        // When the drag leaves below the content, it is handed to the launcher as a drop outside the
        // folder.
        final Rect content = new Rect();
        this.launcher.dragLayer.getDescendantRect(this.contentLayout, content);
        // A drag that leaves past the bottom edge of the grid is passed to the launcher as a drop
        // outside the folder.
        if (dragInfo.dragTop > content.bottom) {
            this.launcher.handleDropOutside(dragInfo.dragData);
        }
        if (this.dragController != null) {
            this.dragController.removeDropTarget(this);
        }
        this.autoScroll.setEnabled(false);
        // An unhandled exit gives the drag 800 ms to come back; otherwise resetCallback clears the
        // drag state.
        if (!dragInfo.handled) {
            this.closeTimer.listener = this.resetCallback;
            this.closeTimer.schedule(800L);
        }
        this.hoverTimer.cancel();
        this.scrollState = this.stateIdle;
    }

    @Override
    public final void onFlingToDelete(final DropTarget.DragInfo dragInfo, final PointF point) {
    }

    @Override
    public final boolean acceptDrop(final DropTarget.DragInfo dragInfo) {
        final int itemType = ((ItemInfo) dragInfo.dragData).itemType;
        new StringBuilder("acceptDrop: ").append(itemType == 0);
        return itemType == 0;
    }

    @Override
    public final void getHitRect(final Rect rect) {
        // The grid's area on the drag layer, where the drop targets' hit rects are.
        this.launcher.dragLayer.getDescendantRect(this.contentLayout, rect);
    }

    @Override
    public final void onItemAdded(final AppInfo appInfo) {
        final boolean moreIconView = this.removeMoreIconView();
        this.orderInvalid = true;
        if (!this.dropPending) {
            // If no free cell exists, the grid is enlarged from the current count and the cell
            // search is repeated.
            if (!this.assignCell(appInfo)) {
                this.setupContentForNumItems(this.getItemCount());
                this.assignCell(appInfo);
            }
            this.addItemView(appInfo);
            // Records the item as being in this folder at its new cell.
            LauncherModel.moveItemInDatabase(this.launcher, appInfo, this.folderInfo.id, 0L, appInfo.cellX, appInfo.cellY);
            // The tile is put back only when this call removed it; it is re-added after
            // regridding, so it lands after the new item.
            if (moreIconView) {
                this.setupContentForNumItems(this.getItemCount());
                this.addMoreAppsItem();
            }
        }
    }

    /**
     * Scans the grid's children for the tile, whose tag id is -1000, removes the first one found
     * and returns true; it returns false when there is none or the container is null.
     */
    private boolean removeMoreIconView() {
        final ViewGroup shortcutsAndWidgets = this.contentLayout.getShortcutsAndWidgets();
        boolean b = false;
        if (shortcutsAndWidgets != null) {
            int index = 0;
            while (true) {
                final int childCount = shortcutsAndWidgets.getChildCount();
                b = false;
                if (index >= childCount) {
                    break;
                }
                final View child = shortcutsAndWidgets.getChildAt(index);
                if (child != null) {
                    // Every child's tag is assumed to be an AppInfo; any other tag makes this cast
                    // throw.
                    final AppInfo appInfo = (AppInfo) child.getTag();
                    if (appInfo.id == -1000L) {
                        final StringBuilder append = new StringBuilder("removeMoreIconView: ");
                        append.append(appInfo.id);
                        this.contentLayout.removeView(child);
                        // Detaches the view from whatever parent still holds it, so it can be
                        // added again later.
                        if (child.getParent() != null) {
                            ((ViewGroup) child.getParent()).removeView(child);
                        }
                        return true;
                    }
                }
                ++index;
            }
        }
        return b;
    }

    @Override
    public final void onItemRemoved(final AppInfo appInfo) {
        this.orderInvalid = true;
        if (appInfo != this.dragItem) {
            final View itemView = this.findItemView(appInfo);
            if (itemView != null) {
                this.contentLayout.removeView(itemView);
                if (this.removeMode == 1) {
                    this.needsRefresh = true;
                } else {
                    this.setupContentForNumItems(this.getItemCount());
                }
                // getItemCount() - 1 is the number of views left in the grid; at zero the folder
                // itself is deleted.
                if (this.getItemCount() - 1 <= 0) {
                    this.deleteFolder();
                }
            }
        }
    }

    /**
     * Searches every cell row by row and matches the tag by reference, so an equal but distinct
     * AppInfo is not found.
     */
    private View findItemView(final AppInfo appInfo) {
        for (int i = 0; i < this.contentLayout.getCountY(); ++i) {
            for (int j = 0; j < this.contentLayout.getCountX(); ++j) {
                final View c;
                if ((c = this.contentLayout.getChildAtCell(j, i)) != null && c.getTag() == appInfo) {
                    return c;
                }
            }
        }
        return null;
    }

    @Override
    public final void onTitleChanged(final CharSequence text) {
    }

    @Override
    public final void onItemsChanged() {
        this.refreshLastChild();
    }

    @Override
    public void onClick(final View view) {
        // A click anywhere in the grid ends a rename first, so the new title is applied before an
        // app launches.
        if (this.renaming) {
            this.launcher.finishFolderRename();
        }
        // Only views tagged with an AppInfo, including the tile, are passed on to the launcher to
        // launch.
        if (view.getTag() instanceof AppInfo) {
            this.launcher.onClick(view);
        }
    }

    @Override
    public final void onDragStart(final DragSource dragSource, final Object o) {
    }

    @Override
    public final void onDragEnd() {
        if (!this.animating) {
            this.post((Runnable) new Runnable() {
                public final void run() {
                    FolderCustomizeContent.this.addMoreAppsItem();
                }
            });
        }
        this.handler.postDelayed((Runnable) new Runnable() {
            public final void run() {
                FolderCustomizeContent.this.dragController.listeners.remove(FolderCustomizeContent.this);
            }
        }, 800L);
    }

    public FolderInfo getInfo() {
        return this.folderInfo;
    }

    @Override
    public boolean onLongClick(final View call) {
        if (!this.launcher.isDraggingEnabled()) {
            return true;
        }
        final Object tag = call.getTag();
        if (tag instanceof AppInfo) {
            final AppInfo dragItem = (AppInfo) tag;
            if (!call.isInTouchMode()) {
                return false;
            }
            // Drop-target and listener registration come before the drag begins, so the first drag
            // callbacks already reach this view.
            this.dragController.addDropTarget(this);
            this.dragController.addDragListener((DragController.DragListener) this);
            this.launcher.workspace.prepareDrag(call);
            this.launcher.workspace.beginDragShared(call, this);
            // The lifted view must be a BubbleTextView; its top compound drawable is the icon.
            this.dragIcon = ((BubbleTextView) call).getCompoundDrawables()[1];
            // dragItem is set before folderInfo.remove below, so if the removal reaches
            // onItemRemoved, that method ignores this item.
            this.dragItem = dragItem;
            // The icon's old cell becomes the hole that reorderCallback shifts neighbours into.
            this.dragCell[0] = dragItem.cellX;
            this.dragCell[1] = dragItem.cellY;
            this.draggedView = call;
            // The tile is taken out so it does not join the reordering; onDragEnd or
            // onDropCompleted adds it back.
            this.removeMoreIconView();
            this.contentLayout.removeView(this.draggedView);
            this.folderInfo.remove(this.dragItem);
            this.dragInProgress = true;
            this.longPressed = false;
        }
        if (this.renaming) {
            this.launcher.finishFolderRename();
        }
        return true;
    }

    @Override
    public final boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public final void onFlingToDeleteCompleted() {
    }

    @Override
    public final void onDropCompleted(final View anchorView, final DropTarget.DragInfo dragInfo, final boolean fromDrag, final boolean animate) {
        if (this.animating) {
            // While animating, the whole call is replayed by finishAnimation with the same
            // arguments.
            this.pendingAction = (Runnable) new Runnable() {
                public final void run() {
                    FolderCustomizeContent.this.onDropCompleted(anchorView, dragInfo, fromDrag, animate);
                    pendingAction = null;
                }
            };
            return;
        }
        // animateClose is true only when animate is set and there is either no deferred action or
        // keepOpen was requested.
        final boolean hasPendingAction = this.pendingAction != null;
        boolean animateClose = false;
        decide:
        {
            if (animate) {
                if (hasPendingAction) {
                    animateClose = false;
                    if (!this.keepOpen) {
                        break decide;
                    }
                }
                animateClose = true;
            }
        }
        if (animateClose) {
            // An empty grid deletes the folder; a cell layout flagged for cleanup is cleaned first
            // when the folder's container is -101.
            if (this.getItemCount() - 1 <= 0) {
                if (this.folderInfo.container == -101L) {
                    final CellLayout layout = this.launcher.getCellLayout(this.folderInfo.container, this.folderInfo.screenId);
                    if (layout.pendingCleanup) {
                        layout.cleanup();
                    }
                }
                this.deleteFolder();
            } else {
                this.setupContentForNumItems(this.getItemCount());
                this.addMoreAppsItem();
            }
        } else {
            // On the non-animated path the folder icon is told about the dropped item, so
            // setFolderIcon must have been called.
            this.setupContentForNumItems(this.getItemCount());
            this.folderIcon.addDroppedItem(dragInfo);
            this.addMoreAppsItem();
        }
        // If the drop ended outside this view while the close timer was still pending, the timer
        // is cancelled and the drag state is reset at once.
        if (anchorView != this && this.closeTimer.active) {
            this.closeTimer.cancel();
            if (!animateClose) {
                this.closeOnDrop = true;
            }
            this.resetDragState();
        }
        // The drag fields are cleared only after the branches above, which still read dropPending
        // and the item count.
        this.dropHandled = false;
        this.dragInProgress = false;
        this.longPressed = false;
        this.dragItem = null;
        this.draggedView = null;
        this.dropPending = false;
        // Saves every item's cell in reading order; the tile is skipped because it is not a stored
        // item.
        final ArrayList<View> itemsInReadingOrder = this.getItemsInReadingOrder();
        final ArrayList<ItemInfo> list = new ArrayList<ItemInfo>();
        for (int i = 0; i < itemsInReadingOrder.size(); ++i) {
            final ItemInfo itemInfo = (ItemInfo) itemsInReadingOrder.get(i).getTag();
            if (itemInfo.id != -1000L) {
                list.add(itemInfo);
            }
        }
        LauncherModel.moveItemsInDatabase(this.launcher, list, this.folderInfo.id);
    }

    void setFolderIcon(final FolderIcon folderIcon) {
        this.folderIcon = folderIcon;
    }

    public final void hideItem(final AppInfo appInfo) {
        // Hides the item's view without removing it, so its cell stays occupied; showItem undoes
        // this.
        final View itemView = this.findItemView(appInfo);
        if (itemView != null) {
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    public final void showItem(final AppInfo appInfo) {
        final View itemView = this.findItemView(appInfo);
        if (itemView != null) {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    static FolderCustomizeContent create(final Context context) {
        // Inflated with no parent, so the caller must attach it to a container.
        return (FolderCustomizeContent) LayoutInflater.from(context).inflate(R.layout.folder_customize_item, (ViewGroup) null);
    }

    /**
     * Drops references to the dragged item and view and marks the grid for refresh, without
     * touching the views themselves.
     */
    public final void resetDragState() {
        this.dragItem = null;
        this.draggedView = null;
        this.dropPending = false;
        this.needsRefresh = true;
    }

    // Shifts the items between the empty cell and the target cell, one step at a time with growing delays
    Callback reorderCallback = new Callback() {
        // Example: with 4 columns, a hole at (1,0) and a target at (2,1), the loop moves the icons
        // at (2,0), (3,0), (0,1), (1,1) and (2,1) back one cell each, with start delays of 0, 30,
        // 57, 81 and 105 ms, which leaves the hole at (2,1).
        @Override
        public final void onAlarm() {
            // appShape is the start delay in ms for the next animation; each step grows by
            // addReflowDepth, which shrinks by 10 percent, so later icons follow closer behind one
            // another.
            int appShape = 0;
            float addReflowDepth = 0.0f;
            addReflowDepth += 30.0f;
            final int[] dragCell = FolderCustomizeContent.this.dragCell;
            final int[] targetCell = FolderCustomizeContent.this.targetCell;
            int reorderForward = 0;
            // Forward means the target comes later in reading order than the hole: a lower row, or
            // the same row further right.
            if (targetCell[1] > dragCell[1] || (targetCell[1] == dragCell[1] && targetCell[0] > dragCell[0]))
                reorderForward = 1;

            if (reorderForward != 0) {
                int reorderX = dragCell[0];
                // If the hole is in the last column, the walk starts on the next row, because no
                // cell to its right exists.
                for (int reorderY = (reorderX >= contentLayout.getCountX() - 1) ? dragCell[1] + 1 : dragCell[1];
                     reorderY <= targetCell[1]; reorderY++) {
                    int reorderStartX = (reorderY == dragCell[1]) ? dragCell[0] + 1 : 0;
                    int reorderEndX = (reorderY < targetCell[1]) ? contentLayout.getCountX() - 1 : targetCell[0];

                    for (int reorderX2 = reorderStartX; reorderX2 <= reorderEndX; reorderX2++) {
                        View trashView = contentLayout.getChildAtCell(reorderX2, reorderY);
                        // Only when the animation call reports success does the hole move to the
                        // cell just vacated; a failed call leaves the hole and the delay
                        // unchanged.
                        if (contentLayout.animateChildToPosition(trashView, dragCell[0], dragCell[1], 230, appShape, true, true)) {
                            dragCell[0] = reorderX2;
                            dragCell[1] = reorderY;
                            appShape += (int) addReflowDepth;
                            addReflowDepth = (float) (addReflowDepth * 0.9);
                        }
                    }
                }
            } else {
                int reorderX = dragCell[0];
                // The backward walk mirrors the forward one: it starts on the previous row when
                // the hole is in column 0 and runs right to left.
                for (int reorderY = (reorderX == 0) ? dragCell[1] - 1 : dragCell[1];
                     reorderY >= targetCell[1]; reorderY--) {
                    int reorderStartX = (reorderY == dragCell[1]) ? dragCell[0] - 1 : (contentLayout.getCountX() - 1);
                    int reorderEndX = (reorderY > targetCell[1]) ? 0 : targetCell[0];

                    for (int reorderX2 = reorderStartX; reorderX2 >= reorderEndX; reorderX2--) {
                        View trashView = contentLayout.getChildAtCell(reorderX2, reorderY);
                        if (contentLayout.animateChildToPosition(trashView, dragCell[0], dragCell[1], 230, appShape, true, true)) {
                            dragCell[0] = reorderX2;
                            dragCell[1] = reorderY;
                            appShape += (int) addReflowDepth;
                            addReflowDepth = (float) (addReflowDepth * 0.9);
                        }
                    }
                }
            }
        }
    };

    /**
     * Run by closeTimer 800 ms after an unhandled drag exit.
     */
    Callback resetCallback = new Callback() {
        @Override
        public final void onAlarm() {
            resetDragState();
        }
    };

    /**
     * Removal is posted, and the count is checked again when it runs, so an item placed in the
     * meantime keeps the folder alive.
     */
    private void deleteFolder() {
        post(new Runnable() {
            public final void run() {
                final int childCount = getItemCount() - 1;
                final CellLayout layout = launcher.getCellLayout(folderInfo.container, folderInfo.screenId);
                if (childCount <= 0) {
                    LauncherModel.deleteItemFromDatabase(launcher, folderInfo);
                    layout.removeView(folderIcon);
                    // The folder icon is unregistered as a drop target only if it implements
                    // DropTarget.
                    if (folderIcon instanceof DropTarget) {
                        dragController.removeDropTarget((DropTarget) folderIcon);
                    }
                    if (layout.pendingCleanup) {
                        layout.cleanup();
                    }
                    launcher.removeFolder(folderInfo);
                    final ViewGroup viewGroup = (ViewGroup) getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView((View) FolderCustomizeContent.this);
                    }
                }
            }
        });
        this.folderRemoved = true;
    }

    private int getContentAreaHeight() {
        final DeviceProfile grid = App.getInstance().grid.profile;
        final Rect paddingRect = grid.getInsets(grid.isLandscape ? 0 : 1);
        // The grid gets its desired height, capped by the screen height minus margins, system
        // insets, this view's padding and extraHeight.
        return Math.min(grid.heightPx - grid.edgeMarginPx * 4 - paddingRect.top - paddingRect.bottom - this.getPaddingTop() - this.getPaddingBottom() - this.extraHeight, this.contentLayout.getDesiredHeight());
    }

    @Override
    public boolean onInterceptHoverEvent(final MotionEvent motionEvent) {
        return super.onInterceptHoverEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Compacts stored cells into row-major order. A row width of the largest stored cellX + 1
     * gives every distinct cell a distinct sort key, even if the column count has changed.
     */
    private void arrangeItems(final ArrayList<AppInfo> list) {
        int i = 0;
        final int size = list.size();
        int n = 0;
        while (i < size) {
            final AppInfo appInfo = list.get(i);
            int p3;
            if (appInfo.cellX > n) {
                p3 = appInfo.cellX;
            } else {
                p3 = n;
            }
            ++i;
            n = p3;
        }
        // Example: if the largest stored cellX is 4, the key is cellY * 5 + cellX, so (x=1, y=2)
        // sorts at 11.
        Collections.sort(list, new GridOrderComparator(n + 1));
        final int countX = this.contentLayout.getCountX();
        for (int j = 0; j < size; ++j) {
            // With 4 columns, the sixth item (j = 5) goes to cellX 1, cellY 1.
            final int cellX = j % countX;
            final int cellY = j / countX;
            final AppInfo appInfo2 = list.get(j);
            appInfo2.cellX = cellX;
            appInfo2.cellY = cellY;
        }
    }

    @Override
    public void setLayerType(final int layerType, final Paint paint) {
        super.setLayerType(layerType, paint);
        this.contentLayout.setLayerType(layerType, paint);
    }

    private boolean assignCell(final AppInfo appInfo) {
        final int[] array = new int[2];
        // Takes the first free area that fits the item's span; the item keeps its old cell when
        // none is found.
        if (this.contentLayout.findCellForSpan(array, appInfo.spanX, appInfo.spanY)) {
            appInfo.cellX = array[0];
            appInfo.cellY = array[1];
            return true;
        }
        return false;
    }

    /**
     * The cache is rebuilt only when orderInvalid is set, so callers that change the grid must set
     * it first.
     */
    public ArrayList<View> getItemsInReadingOrder() {
        if (this.orderInvalid) {
            this.readingOrderItems.clear();
            for (int i = 0; i < this.contentLayout.getCountY(); ++i) {
                for (int j = 0; j < this.contentLayout.getCountX(); ++j) {
                    final View c;
                    if ((c = this.contentLayout.getChildAtCell(j, i)) != null) {
                        this.readingOrderItems.add(c);
                    }
                }
            }
            this.orderInvalid = false;
        }
        return this.readingOrderItems;
    }

    /**
     * Lays views out again in the order of the given list, each into the next vacant cell, and
     * writes any changed cell of a real item to the database.
     */
    private void reflowItems(ArrayList<View> itemsInReadingOrder) {
        final int[] array = new int[2];
        if (itemsInReadingOrder == null) {
            itemsInReadingOrder = this.getItemsInReadingOrder();
        }
        // All views are removed first, so every vacant-cell search starts from an empty grid and
        // follows list order.
        this.contentLayout.removeAllViews();
        for (int i = 0; i < itemsInReadingOrder.size(); ++i) {
            final View view = itemsInReadingOrder.get(i);
            this.contentLayout.findVacantCell(array);
            final CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view.getLayoutParams();
            layoutParams.cellX = array[0];
            layoutParams.cellY = array[1];
            final ItemInfo itemInfo = (ItemInfo) view.getTag();
            // The tile is laid out but never stored; real items are written only when their cell
            // actually changes.
            if (itemInfo.id != -1000L && (itemInfo.cellX != array[0] || itemInfo.cellY != array[1])) {
                itemInfo.cellX = array[0];
                itemInfo.cellY = array[1];
                LauncherModel.moveItemInDatabase((Context) this.launcher, itemInfo, this.folderInfo.id, 0L, itemInfo.cellX, itemInfo.cellY);
            }
            this.contentLayout.addViewToCellLayout(view, -1, (int) itemInfo.id, layoutParams, true);
        }
        // The list order may no longer match what a cell scan would give, so the next
        // getItemsInReadingOrder call rebuilds the cache.
        this.orderInvalid = true;
    }

    private void setupContentDimensions(final int n) {
        final ArrayList<View> itemsInReadingOrder = this.getItemsInReadingOrder();
        final int columnCount = this.columnCount;
        // Rows are n divided by the column count, rounded up, with a minimum of 1; for example 9
        // items in 4 columns give 3 rows, and 0 items give 1 row.
        final int max = Math.max(1, (int) Math.ceil(n * 1.0f / columnCount));
        this.contentLayout.setGridSize(columnCount, max);
        // The views are captured before the grid is resized and then reflowed into it.
        this.reflowItems(itemsInReadingOrder);
    }

    private void setupContentForNumItems(final int n) {
        this.setupContentDimensions(n);
    }

    /**
     * Returns false when the item's stored cell cannot be used and no free cell is left, so the
     * caller can drop the item.
     */
    private boolean addItemView(final AppInfo appInfo) {
        final BubbleTextView bubbleTextView = (BubbleTextView) this.inflater.inflate(R.layout.application, (ViewGroup) null);
        bubbleTextView.setCompoundDrawables(null, IconUtils.createIconDrawable(appInfo.iconBitmap), null, null);
        bubbleTextView.setText(appInfo.title);
        // Items whose package is not installed get state -3
        if (!PackageChecker.isPackageInstalled(this.launcher, appInfo.componentName.getPackageName())) {
            appInfo.installState = -3;
        }
        bubbleTextView.setTag(appInfo);
        bubbleTextView.setInstallState(appInfo.installState);
        bubbleTextView.setShadowsEnabled(false);
        bubbleTextView.setOnClickListener(this);
        bubbleTextView.setOnLongClickListener(this);
        // The stored cell is kept when it is free, not negative and within the column count;
        // otherwise assignCell picks the first free area.
        if ((this.contentLayout.getChildAtCell(appInfo.cellX, appInfo.cellY) != null || appInfo.cellX < 0 || appInfo.cellY < 0 || appInfo.cellX >= this.contentLayout.getCountX()) && !this.assignCell(appInfo)) {
            return false;
        }
        final CellLayout.LayoutParams layoutParams = new CellLayout.LayoutParams(appInfo.cellX, appInfo.cellY, appInfo.spanX, appInfo.spanY);
        bubbleTextView.setOnKeyListener(new NoOpKeyListener());
        this.contentLayout.addViewToCellLayout((View) bubbleTextView, -1, (int) appInfo.id, layoutParams, true);
        return true;
    }

    /**
     * Orders items by their position in a row-major grid of the given width.
     */
    final class GridOrderComparator implements Comparator {
        int columns;

        public GridOrderComparator(final int columns) {
            this.columns = columns;
        }

        @Override
        public final int compare(final Object o, final Object o2) {
            final AppInfo appInfo = (AppInfo) o;
            final AppInfo appInfo2 = (AppInfo) o2;
            // The key is cellY * columns + cellX, and the two keys are subtracted; with 5 columns,
            // (x=1, y=2) gives 11 and (x=3, y=1) gives 8, so the first sorts after the second.
            return appInfo.cellY * this.columns + appInfo.cellX - (appInfo2.cellY * this.columns + appInfo2.cellX);
        }
    }

    /**
     * Sorts views by first install time, oldest first, and always places the tile last.
     */
    final class InstallTimeComparator implements Comparator {
        @Override
        public final int compare(final Object o, final Object o2) {
            final View view = (View) o;
            final View view2 = (View) o2;
            final AppInfo appInfo = (AppInfo) view.getTag();
            final AppInfo appInfo2 = (AppInfo) view2.getTag();
            final Long d = appInfo.firstInstallTime;
            final Long d2 = appInfo2.firstInstallTime;
            if (appInfo.id == -1000L) {
                return 1;
            }
            if (appInfo2.id == -1000L) {
                return -1;
            }
            return d.compareTo(d2);
        }
    }

    /**
     * Sorts views by title with case-sensitive String order, and always places the tile last.
     */
    final class TitleComparator implements Comparator {
        @Override
        public final int compare(final Object o, final Object o2) {
            final View view = (View) o;
            final View view2 = (View) o2;
            final AppInfo appInfo = (AppInfo) view.getTag();
            if (appInfo.id == -1000L) {
                return 1;
            }
            final AppInfo appInfo2 = (AppInfo) view2.getTag();
            if (appInfo2.id == -1000L) {
                return -1;
            }
            return appInfo.title.toString().compareTo(appInfo2.title.toString());
        }
    }

    // Adds the "more apps" tile (id -1000) that opens the store after the folder's items
    protected final boolean addMoreAppsItem() {
        boolean b = false;
        // The tile is built on first use and gets no long-click listener below, so it can be
        // clicked but never dragged.
        if (this.moreAppsItem == null) {
            (this.moreAppsItem = new AppInfo()).id = -1000L;
            this.moreAppsItem.title = this.launcher.getString(R.string.more_app);
            this.moreAppsItem.iconBitmap = IconUtils.createIconBitmap(this.launcher.getResources().getDrawable(R.drawable.icon_add), this.launcher, true);
            (this.moreAppsItem.intent = new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.LAUNCHER");
            this.moreAppsItem.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.moreAppsItem.intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            this.moreAppsItem.intent.setComponent(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
            this.moreAppsItem.flags = 32;
            this.moreAppsItem.container = this.folderInfo.id;
        }
        final AppInfo moreAppsItem = this.moreAppsItem;
        final View c = this.contentLayout.getChildAtCell(moreAppsItem.cellX, moreAppsItem.cellY);
        // If the tile's view already sits in its stored cell, nothing is added and false is
        // returned.
        if (c != null && c.getTag().equals(this.moreAppsItem)) {
            return false;
        }
        // The tile takes the index just past the folder's items; with 5 items and 4 columns that
        // is (1,1).
        moreAppsItem.cellX = this.folderInfo.contents.size() % this.contentLayout.getCountX();
        moreAppsItem.cellY = this.folderInfo.contents.size() / this.contentLayout.getCountX();
        final BubbleTextView bubbleTextView = (BubbleTextView) this.inflater.inflate(R.layout.application, (ViewGroup) null);
        bubbleTextView.setCompoundDrawables(null, IconUtils.createIconDrawable(moreAppsItem.iconBitmap), null, null);
        bubbleTextView.setText(moreAppsItem.title);
        bubbleTextView.setTag(moreAppsItem);
        bubbleTextView.setShadowsEnabled(false);
        bubbleTextView.setOnClickListener(this);
        // If that cell is taken or out of range, the first free area is used instead, and false is
        // returned when none is left.
        if ((this.contentLayout.getChildAtCell(moreAppsItem.cellX, moreAppsItem.cellY) != null || moreAppsItem.cellX < 0 || moreAppsItem.cellY < 0 || moreAppsItem.cellX >= this.contentLayout.getCountX()) && !this.assignCell(moreAppsItem)) {
            return false;
        }
        final CellLayout.LayoutParams layoutParams = new CellLayout.LayoutParams(moreAppsItem.cellX, moreAppsItem.cellY, moreAppsItem.spanX, moreAppsItem.spanY);
        bubbleTextView.setOnKeyListener(new NoOpKeyListener());
        this.contentLayout.addViewToCellLayout((View) bubbleTextView, -1, (int) moreAppsItem.id, layoutParams, false);
        return true;
    }

    /**
     * Sorts the cached reading-order list in place and lays the grid out again; any other sort
     * value just reflows in the current order.
     */
    public final void sortItems(final int n) {
        final ArrayList<View> itemsInReadingOrder = this.getItemsInReadingOrder();
        if (itemsInReadingOrder != null) {
            if (n == FolderSettings.SortOrder.BY_TITLE) {
                Collections.sort(itemsInReadingOrder, new TitleComparator());
            } else if (n == FolderSettings.SortOrder.BY_TIMESTAMP) {
                Collections.sort(itemsInReadingOrder, new InstallTimeComparator());
            }
            this.reflowItems(itemsInReadingOrder);
        }
    }

    /**
     * Requires onFinishInflate to have run. The grid is first sized for the contents plus the
     * tile, and stored cells are compacted before views are added.
     */
    public final void bindFolderInfo(final FolderInfo folderInfo) {
        this.folderInfo = folderInfo;
        final ArrayList<AppInfo> c = folderInfo.contents;
        final ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        this.setupContentForNumItems(c.size() + 1);
        this.arrangeItems(c);
        int n = 0;
        for (int i = 0; i < c.size(); ++i) {
            final AppInfo appInfo = c.get(i);
            if (this.addItemView(appInfo)) {
                ++n;
            } else {
                // Items that cannot be placed are collected here and removed only after the loop,
                // so the contents list is not changed while it is being indexed.
                list.add(appInfo);
            }
        }
        int itemCount;
        if (this.addMoreAppsItem()) {
            itemCount = n + 1;
        } else {
            itemCount = n;
        }
        // The grid is then sized again from the number of views actually placed.
        this.setupContentForNumItems(itemCount);
        for (final AppInfo appInfo2 : (ArrayList<AppInfo>) list) {
            // These removals happen before addListener below, so this view does not receive them
            // through onItemRemoved.
            this.folderInfo.remove(appInfo2);
            LauncherModel.deleteItemFromDatabase((Context) this.launcher, appInfo2);
        }
        this.orderInvalid = true;
        this.refreshLastChild();
        this.folderInfo.addListener(this);
        // Writes the compacted cells so the database matches what is shown.
        this.saveItemPositions();
    }

    private void saveItemPositions() {
        final ArrayList<View> itemsInReadingOrder = this.getItemsInReadingOrder();
        for (int i = 0; i < itemsInReadingOrder.size(); ++i) {
            final ItemInfo itemInfo = (ItemInfo) itemsInReadingOrder.get(i).getTag();
            if (itemInfo.id != -1000L) {
                LauncherModel.moveItemInDatabase(this.launcher, itemInfo, this.folderInfo.id, 0L, itemInfo.cellX, itemInfo.cellY);
            }
        }
    }

    public int getItemCount() {
        // One more than the number of views in the grid, tile included; with 3 apps and the tile
        // this returns 5, so callers compare getItemCount() - 1 with zero to detect an empty grid.
        return this.contentLayout.getShortcutsAndWidgets().getChildCount() + 1;
    }

    private View getItemViewAt(final int n) {
        return this.contentLayout.getShortcutsAndWidgets().getChildAt(n);
    }

    public final View getCellView(final int n, final int n2) {
        return this.contentLayout.getChildAtCell(n, n2);
    }

    private void refreshLastChild() {
        this.getItemViewAt(this.getItemCount() - 1);
        this.getItemViewAt(this.getItemCount() - 1);
    }

    public void setDragController(final DragController dragController) {
        this.dragController = dragController;
    }

    /**
     * An empty name keeps the old title; otherwise the title is set, every folder listener is
     * told, and the folder is saved.
     */
    public final void applyRename(final FolderEditText folderEditText) {
        final String string = folderEditText.getText().toString();
        if (!TextUtils.isEmpty((CharSequence) string)) {
            final FolderInfo folderInfo = this.folderInfo;
            folderInfo.title = string;
            for (int i = 0; i < folderInfo.listeners.size(); ++i) {
                folderInfo.listeners.get(i).onTitleChanged(string);
            }
            LauncherModel.updateItemInDatabase((Context) this.launcher, (ItemInfo) this.folderInfo);
        }
        // The announcement is built and sent whenever accessibility is enabled, whether or not the
        // title changed.
        final String string2 = String.format(this.getContext().getString(R.string.folder_renamed), string);
        final AccessibilityManager accessibilityManager = (AccessibilityManager) this.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isEnabled()) {
            // Type 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
            final AccessibilityEvent obtain = AccessibilityEvent.obtain(32);
            this.onInitializeAccessibilityEvent(obtain);
            obtain.getText().add(string2);
            accessibilityManager.sendAccessibilityEvent(obtain);
        }
        this.requestFocus();
        // The selection is collapsed to the start of the field, so no text is left highlighted.
        Selection.setSelection(folderEditText.getText(), 0, 0);
    }
}
