package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.AppInfo;
import unnamed.DeviceProfile;
import unnamed.DragSource;
import unnamed.DropTarget;
import unnamed.ItemInfo;

/**
 * The home screen's pages, one CellLayout per workspace screen id, in rank order, swiped sideways.
 * Items of the hotseat container (-101) go to the launcher's hotseat.
 */
public class Workspace extends PagedView implements DragSource, DropTarget {
    /** The id of the news page's screen, left of the home pages when news is on. */
    static final long CUSTOM_CONTENT_SCREEN_ID = -301L;
    Launcher launcher;
    boolean touchBlocked;
    /** The workspace is changing state (to or from the drawer, or edit mode). */
    boolean switchingState;
    /** The pages' scale in edit mode (overview). */
    static final float EDIT_MODE_SCALE = 0.8f;
    boolean editMode;
    private ObjectAnimator editModeAnimator;
    private float savedScale = 1f;
    /** The cell picked up from these pages, while it is dragged. */
    CellInfo dragInfo;
    private final HashMap<Long, CellLayout> screens = new HashMap<>();
    private final ArrayList<Long> screenOrder = new ArrayList<>();

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Moves the pages while they scroll, with the screen effect chosen in the settings. */
    final unnamed.ScreenEffectAnimator effectAnimator = new unnamed.CubeTransformer(new unnamed.PageHost() {
        public android.view.View getPageAt(int index) {
            return Workspace.this.getPageAt(index);
        }

        public int getCurrentPage() {
            return currentPage;
        }
    });

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0) {
            effectAnimator.setEffect(com.we.settings.activities.EffectSettingActivity.loadSavedEffect());
            effectAnimator.onPageScrolled(l / width, (l % width) / (float) width, l % width);
        }
    }

    public boolean hasCustomContent() {
        return screens.containsKey(CUSTOM_CONTENT_SCREEN_ID);
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    /** Adds an empty page for the screen at the end. */
    CellLayout insertNewWorkspaceScreen(long screenId) {
        CellLayout page = screens.get(screenId);
        if (page == null) {
            DeviceProfile profile = App.getInstance().grid.profile;
            page = new CellLayout(getContext());
            page.setGridSize((int) profile.numColumns, (int) profile.numRows);
            page.setOnLongClickListener(launcher);
            screens.put(screenId, page);
            screenOrder.add(screenId);
            addView(page);
        }
        return page;
    }

    /**
     * Puts the news page (screen -301) left of the home pages, in a page of its own that it fills;
     * the home page shown stays on screen.
     */
    void addCustomContentPage(View content) {
        CellLayout page = new CellLayout(getContext());
        page.addViewToCellLayout(content, 0, 0, new CellLayout.LayoutParams(0, 0, page.getCountX(), page.getCountY()), true);
        screens.put(CUSTOM_CONTENT_SCREEN_ID, page);
        screenOrder.add(0, CUSTOM_CONTENT_SCREEN_ID);
        addView(page, 0);
        currentPage++;
    }

    void removeCustomContentPage() {
        removeView(screens.remove(CUSTOM_CONTENT_SCREEN_ID));
        screenOrder.remove(CUSTOM_CONTENT_SCREEN_ID);
        currentPage = Math.max(0, currentPage - 1);
    }

    private com.we.news.NewsCustomizePagedView newsPager() {
        return ((com.we.news.NewsLayout) screens.get(CUSTOM_CONTENT_SCREEN_ID).getShortcutsAndWidgets().getChildAt(0)).customizePagedView;
    }

    /** On the news page, its current category loads. */
    @Override
    protected void notifyPageSwitchListener() {
        if (getScreenIdForPageIndex(currentPage) == CUSTOM_CONTENT_SCREEN_ID) {
            newsPager().updateCurrentCategory();
        }
    }

    /** On the news page a drag moves its categories; only from the last one does a drag towards home move the workspace. */
    @Override
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        if (getScreenIdForPageIndex(currentPage) == CUSTOM_CONTENT_SCREEN_ID
                && (newsPager().getCurrentPage() < newsPager().getPageCount() - 1 || ev.getX() > lastMotionX)) {
            return;
        }
        super.determineScrollingStart(ev, touchSlopScale);
    }

    void removeAllWorkspaceScreens() {
        removeAllViews();
        screens.clear();
        screenOrder.clear();
        currentPage = Math.min(currentPage, 0);
    }

    public CellLayout getScreenWithId(long screenId) {
        return screens.get(screenId);
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < screenOrder.size() ? screenOrder.get(index) : -1L;
    }

    public int getPageIndexForScreenId(long screenId) {
        return screenOrder.indexOf(screenId);
    }

    /** The pages' indicator, faded with the pages by the drawer; this home screen shows none (null). */
    View getPageIndicator() {
        return null;
    }

    public ArrayList<CellLayout> getWorkspaceAndHotseatCellLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<>();
        for (Long id : screenOrder) {
            layouts.add(screens.get(id));
        }
        if (launcher != null && launcher.hotseat != null) {
            layouts.add(launcher.hotseat.getLayout());
        }
        return layouts;
    }

    /**
     * Puts an item's view at its cell: on the hotseat its rank (screenId) is the cell, on the
     * desktop the page of its screen id, which is made when missing.
     */
    void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        CellLayout layout;
        if (container == -101L) {
            layout = launcher.hotseat.getLayout();
            x = (int) screenId;
            y = 0;
            if (launcher.hotseat.isLandscapeTransposed()) {
                y = layout.getCountY() - x - 1;
                x = 0;
            }
        } else {
            layout = insertNewWorkspaceScreen(screenId);
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        if (!layout.addViewToCellLayout(child, -1, LauncherModel.getCellLayoutChildId(container, screenId, x, y), lp, true)) {
            return;
        }
        child.setOnLongClickListener(launcher);
    }

    /**
     * Edit mode (overview): the pages shrink and the panel of edit buttons shows in the hotseat's
     * place. page: the page to show, -1 the current one; animate: scale over a moment, else at once.
     */
    void setEditMode(boolean edit, int page, boolean animate) {
        editMode = edit;
        if (page >= 0) {
            snapToPage(page);
        }
        launcher.overviewPanel.setVisibility(edit ? VISIBLE : GONE);
        launcher.hotseat.setVisibility(edit ? INVISIBLE : VISIBLE);
        float scale = edit ? EDIT_MODE_SCALE : 1f;
        if (editModeAnimator != null) {
            editModeAnimator.cancel();
        }
        if (animate) {
            switchingState = true;
            editModeAnimator = AnimUtils.animate(this, PropertyValuesHolder.ofFloat("scaleX", scale),
                    PropertyValuesHolder.ofFloat("scaleY", scale));
            editModeAnimator.setDuration(250);
            editModeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    switchingState = false;
                }
            });
            editModeAnimator.start();
        } else {
            switchingState = false;
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /** While edit mode comes or goes, the pages are put at their final scale (to measure them there) and back. */
    void setFinalTransitionTransform(CellLayout layout) {
        if (switchingState) {
            savedScale = getScaleX();
            float scale = editMode ? EDIT_MODE_SCALE : 1f;
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    void resetTransitionTransform() {
        if (switchingState) {
            setScaleX(savedScale);
            setScaleY(savedScale);
        }
    }

    /** The view of an item picked up from these pages. */
    static class CellInfo {
        final View cell;

        CellInfo(View cell) {
            this.cell = cell;
        }
    }

    CellInfo getDragInfo() {
        return dragInfo;
    }

    /** A long-pressed item of these pages is about to be dragged: its view hides meanwhile. */
    void prepareDrag(View child) {
        dragInfo = new CellInfo(child);
        child.setVisibility(INVISIBLE);
    }

    /** A drag from elsewhere (drawer, folder) begins: no view of these pages is picked up. */
    void onDragStartedWithItem(View v) {
        dragInfo = null;
    }

    /** Picks up the item shown by child (of these pages, the drawer or a folder) for source. */
    void beginDragShared(View child, DragSource source) {
        Bitmap picture = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()), Bitmap.Config.ARGB_8888);
        child.setPressed(false);
        child.draw(new Canvas(picture));
        launcher.dragController.startDrag(child, picture, source, child.getTag());
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    /** A picked-up view leaves these pages when another target took it, or goes back to its cell. */
    @Override
    public void onDropCompleted(View target, DropTarget.DragInfo d, boolean isFlingToDelete, boolean success) {
        if (dragInfo == null) {
            return;
        }
        View cell = dragInfo.cell;
        dragInfo = null;
        if (success && target != this) {
            if (cell.getParent() != null) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
        } else if (!success) {
            if (d.enabled && d.dragSource.hasDrawn) {
                launcher.dragLayer.animateViewIntoPosition(d.dragSource, cell, null);
            } else {
                d.enabled = false;
                cell.setVisibility(VISIBLE);
            }
        }
    }

    /** The current page, if it is a home page with cells (not the news page). */
    private CellLayout getCurrentDropLayout() {
        View page = getPageAt(currentPage);
        return page instanceof CellLayout && getScreenIdForPageIndex(currentPage) != CUSTOM_CONTENT_SCREEN_ID ? (CellLayout) page : null;
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDragEnter(DropTarget.DragInfo d) {
    }

    @Override
    public void onDragOver(DropTarget.DragInfo d) {
        CellLayout layout = getCurrentDropLayout();
        if (layout != null) {
            layout.dragActive = true;
        }
    }

    @Override
    public void onDragExit(DropTarget.DragInfo d) {
        CellLayout layout = getCurrentDropLayout();
        if (layout != null && layout.dragActive) {
            layout.clearDragState();
        }
    }

    @Override
    public void onFlingToDelete(DropTarget.DragInfo d, android.graphics.PointF velocity) {
    }

    /** The cell of the current page under the dragged picture's centre. */
    private int[] findDropCell(DropTarget.DragInfo d, CellLayout layout) {
        ItemInfo item = (ItemInfo) d.dragData;
        Rect page = new Rect();
        launcher.dragLayer.getDescendantRect(layout, page);
        Rect region = d.dragSource.getDragRegion();
        int x = d.dragLeft - d.dragRight + region.width() / 2 - page.left;
        int y = d.dragTop - d.dragBottom + region.height() / 2 - page.top;
        return layout.findNearestArea(x, y, item.spanX, item.spanY, null);
    }

    /** The item fits where it is dropped: the cells under it are free, or held by itself. */
    @Override
    public boolean acceptDrop(DropTarget.DragInfo d) {
        CellLayout layout = getCurrentDropLayout();
        if (layout == null || !(d.dragData instanceof ItemInfo)) {
            return false;
        }
        ItemInfo item = (ItemInfo) d.dragData;
        int[] cell = findDropCell(d, layout);
        for (int x = cell[0]; x < cell[0] + item.spanX; x++) {
            for (int y = cell[1]; y < cell[1] + item.spanY; y++) {
                View there = layout.getChildAtCell(x, y);
                if (there != null && (dragInfo == null || there != dragInfo.cell)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The item goes to the cell it is dropped on and is saved there: a view of these pages or a
     * folder's item moves, an app of the drawer gets a new shortcut.
     */
    @Override
    public void onDropCompleted(DropTarget.DragInfo d) {
        CellLayout layout = getCurrentDropLayout();
        long screenId = getScreenIdForPageIndex(currentPage);
        int[] cell = findDropCell(d, layout);
        ItemInfo item = (ItemInfo) d.dragData;
        View view;
        if (dragInfo != null && d.dragItem == this) {
            view = dragInfo.cell;
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            if (item.container == -1L || d.dragItem == launcher.appsCustomizeView) {
                item = new AppInfo((AppInfo) item);
                item.container = -1L;
                ((AppInfo) item).iconBitmap = ((AppInfo) d.dragData).iconBitmap;
            }
            view = launcher.createShortcut((AppInfo) item);
        }
        LauncherModel.addOrMoveItemInDatabase(launcher, item, -100L, screenId, cell[0], cell[1]);
        addInScreen(view, -100L, screenId, cell[0], cell[1], item.spanX, item.spanY);
        if (d.dragSource.hasDrawn) {
            launcher.dragLayer.animateViewIntoPosition(d.dragSource, view, null);
        } else {
            d.enabled = false;
            view.setVisibility(VISIBLE);
        }
    }

    /** Eases a scale like a perspective zoom: the smaller the focal length, the faster it starts. */
    static class ScaleInterpolator implements TimeInterpolator {
        private final float focalLength;

        ScaleInterpolator(float focalLength) {
            this.focalLength = focalLength;
        }

        @Override
        public float getInterpolation(float input) {
            return (1.0f - focalLength / (focalLength + input)) / (1.0f - focalLength / (focalLength + 1.0f));
        }
    }
}
