/*
 * Paged view with one page per folder; its page count follows the size of Launcher.folders.
 * onMeasure keeps the padding-trimmed content size and syncs the current page, and setupPage
 * measures each page against that size. Page indexes map to children in reverse order through
 * indexToPage, and getPageAt, updateLayers and dispatchDraw all rely on that mapping. Dragging an
 * icon hands it to the workspace and then enters spring-loaded mode, and the drop callbacks decide
 * whether to leave that mode. launcher and tabBar must be set before the view is measured or given
 * a current page, because onMeasure and setCurrentPage use them directly.
 */
package com.we.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppInfo;
import unnamed.App;
import unnamed.CategoryItem;
import unnamed.DragController;
import unnamed.DragSource;
import unnamed.DropTarget;
import unnamed.FolderInfo;
import unnamed.ItemInfo;
import unnamed.KeyHandler;
import unnamed.PageHost;
import unnamed.PendingAddItemInfo;
import unnamed.TransitionManager;

/**
 * Paged view that shows one page per folder.
 */
public class FolderCustomizePagedView extends PagedViewWithDraggableItems
        implements DragSource, PageHost, TransitionManager.Listener, View.OnClickListener, View.OnKeyListener,
        PagedViewIcon.IconSelectionListener {

    Launcher launcher;
    DragController dragController;

    /**
     * When true, both touch entry points return false, so this view neither intercepts nor handles
     * gestures.
     */
    protected boolean lockTouch = false;

    /**
     * Measured width minus horizontal padding; setupPage uses it to limit and set the minimum
     * width of each page.
     */
    private int contentWidth;

    private int contentHeight;
    int pageCount;

    PagedViewIcon pressedIcon;

    /**
     * -1 means no saved page; onPageEndMoving resets it to -1.
     */
    private int savedPageIndex = -1;

    /**
     * getPositionById returns 0 for any id missing from this map.
     */
    final HashMap<Long, Integer> positionById = new HashMap<>();
    private Runnable pendingLayoutTask = null;
    private Runnable pendingSettleTask = null;
    int firstVisiblePage = -1;
    int lastVisiblePage = -1;
    PendingAddItemInfo.Selection pendingSelection = null;
    FolderSmartTab tabBar;

    public FolderCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeInAdjacentScreens = false;

        // Changes only the automatic setting, so an explicit accessibility choice from the layout
        // is kept.
        if (getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        allowOverScroll = false;
    }

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
    }

    public void setTabBar(FolderSmartTab tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    protected final void initPagedView() {
        super.initPagedView();
        centerPagesVertically = false;

        pageFadeEnabled = false;

        // Called during init, together with the empty determineScrollingStart below.
        disableTouchScroll();

        Resources r = getContext().getResources();
        // The integer resource is a percentage; a value of 50 gives a slope threshold of 0.5.
        setDragSlopeThreshold(r.getInteger(R.integer.config_appsCustomizeDragSlopeThreshold)/100f);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        AppConfig appConfig = App.getInstance().grid.config;
        pageLayoutWidthGap = appConfig.pageWidthGap;
        pageLayoutHeightGap = appConfig.pageHeightGap;
    }


    public int getSaveInstanceStateIndex() {
        return savedPageIndex;
    }

    final void updatePageCount() {
        if (launcher != null) {
            // One page per entry in the static folder map; the count is 0 while no launcher is
            // attached.
            pageCount = Launcher.folders.size();
        } else {
            pageCount = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Uses the spec sizes whatever the measure mode, so the view fills whatever size it is
        // offered.
        setMeasuredDimension(widthSpecSize, heightSpecSize);

        App.getInstance();
        updatePageCount();

        // With a measured width of 1080 and 24 px padding on each side, contentWidth becomes 1032.
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // getTabHost looks up the pane through launcher, so launcher must be set before the first
        // measure; the current page is synced before super measures the children.
        boolean inTransition = getTabHost().inTransition;
        super.syncPageItems(currentPage, inTransition);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onClick(View v) {
        // Clicks count only while all-apps is visible and the workspace is not switching state.
        if (launcher.isAllAppsVisible() && !launcher.workspace.switchingState) {
            if (v instanceof PagedViewIcon) {
                // The icon's tag must be an AppInfo holding the intent to launch.
                AppInfo appInfo = (AppInfo)v.getTag();
                if (pressedIcon != null) {
                    // Marks the pressed icon so it skips the click that follows this launch.
                    pressedIcon.ignoreNextClick = true;
                }
                launcher.startActivitySafely(v, appInfo.intent);
            }
        }
    }

    @Override
    protected final void syncPageItems(int pageIndex, boolean immediate) {
        super.syncPageItems(pageIndex, immediate);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return KeyHandler.handleKeyEvent(v, keyCode, event);
    }

    @Override
    protected final void determineScrollingStart(MotionEvent ev) {
    }

    @Override
    protected final boolean beginDragging(View v) {
        // The superclass decides whether a drag may begin; on refusal nothing here runs.
        if (!super.beginDragging(v)) {
            return false;
        }

        if (v instanceof PagedViewIcon) {
            launcher.workspace.onDragStartedWithItem(v);
            launcher.workspace.beginDragShared(v, this);
        }

        // After 150 ms, and only if the drag is still in progress, the pressed icon is reset and
        // spring-loaded mode begins; a drag that has already ended leaves everything as it is.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (launcher.dragController.dragging) {
                    if (pressedIcon != null) {
                        pressedIcon.resetPressedState();
                        pressedIcon = null;
                    }
                    launcher.enterSpringLoadedDragMode();
                }
            }
        }, 150);
        return true;
    }

    private void handleDropResult(View target, boolean success, boolean isFlingToDelete) {
        // Spring-loaded mode is left in every case except a failed fling-to-delete onto the
        // workspace or a DeleteDropTarget; the screen orientation is always unlocked.
        if (success || !isFlingToDelete || (target != launcher.workspace &&
                !(target instanceof DeleteDropTarget))) {
            launcher.exitSpringLoadedDragModeDelayed();
        }
        launcher.unlockScreenOrientation(false);
    }

    public View getContent() {
        return null;
    }

    @Override
    public final void onDragBegin(Launcher launcher, boolean immediate, boolean waitForThemeChange) {
    }

    @Override
    public final void onAnimationDone(boolean animated) {
    }

    @Override
    public final void onScrollProgress(float progress) {
    }

    @Override
    public final void onDragComplete(Launcher launcher, boolean animated, boolean toWorkspace) {
        // After a drag that did not end on the workspace, every page is drawn on the next pass.
        forceDrawAllChildren = !toWorkspace;
    }

    @Override
    public final void onDropCompleted(View target, DropTarget.DragInfo dragInfo, boolean isFlingToDelete, boolean success) {
        // Only failed drops are handled here; a successful drop does nothing in this method.
        if (!success) {
            handleDropResult(target, false, isFlingToDelete);
            if (!isFlingToDelete) {
                boolean removeHandled = false;

                if (target instanceof Workspace) {
                    int currentScreen = launcher.getCurrentWorkspaceScreen();
                    Workspace workspace = (Workspace) target;
                    // Checks the current workspace screen, not the screen under the drop point.
                    CellLayout layout = (CellLayout) workspace.getChildAt(currentScreen);
                    ItemInfo itemInfo = (ItemInfo) dragInfo.dragData;
                    if (layout != null) {
                        CellLayout.updateItemSpan(itemInfo);
                        // removeHandled is true when the current screen has no free cell for the
                        // item's span, which brings up the out-of-space message.
                        removeHandled = !layout.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY);
                    }
                }

                if (removeHandled) {
                    launcher.showOutOfSpaceMessage(false);
                }
                // Cleared for every failed drop that was not a fling.
                dragInfo.enabled = false;
            }
        }
    }

    @Override
    public final void onFlingToDeleteCompleted() {
        // Passes success as true, so completing a fling-to-delete always leaves spring-loaded
        // mode.
        handleDropResult((View)null, true, true);
    }

    @Override
    public final boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onPageScroll(int oldX, int oldY, int wasInAccessibleDrag) {
        super.onPageScroll(oldX, oldY, wasInAccessibleDrag);
    }

    public View getCurrentPageView() {
        return getPageAt(currentPage);
    }

    @Override
    protected final int indexToPage(int indexInPage) {
        // Pages are laid out in reverse child order.
        return getChildCount() - indexInPage - 1;
    }

    /**
     * Sets the same visibility on each direct child, but not on deeper descendants.
     */
    private static void setChildrenVisibility(ViewGroup group, int visibility) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++)
            group.getChildAt(i).setVisibility(visibility);
    }

    void setupPage(FolderCustomizeContent content) {
        // Children are hidden while the page is measured and shown again afterwards; the AT_MOST
        // specs cap the page at the content size, while the minimum width makes it at least that
        // wide.
        setChildrenVisibility(content, GONE);

        content.setDragController(dragController);
        int contentWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
        int contentHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        content.setMinimumWidth(getPageContentWidth());
        content.measure(contentWidthSpec, contentHeightSpec);
        setChildrenVisibility(content, VISIBLE);
    }

    @Override
    public final void snapToPage(int page) {
        // The public form always animates, because it passes immediate as false.
        super.snapToPage(page, false);
    }

    @Override
    protected final void snapToPage(int page, boolean immediate) {
        super.snapToPage(page, immediate);
    }

    @Override
    public void setCurrentPage(int currentPage) {
        super.setCurrentPage(currentPage);

        // tabBar must be set; every tab except the view pager's current one gets its text scale
        // reset, and the strip then scrolls to this page even when there is no view pager.
        FolderSmartTab tabBar = this.tabBar;
        //set text tab deselected
        if (tabBar.viewPager != null) {
            for (int i = 0; i < tabBar.tabStrip.getChildCount(); i++) {
                if (i != tabBar.viewPager.getCurrentPage()) {
                    FolderTab tab = (FolderTab) tabBar.tabStrip.getChildAt(i);
                    tab.setTextScale(1, 0.5f);

                }
            }
        }
        this.tabBar.scrollToTab(currentPage, 0);
    }

    @Override
    public final void notifyPageSwitchListener() {
        // A page switch only refreshes the hardware layers.
        updateLayers();
    }

    @Override
    public final View getPageAt(int index) {
        return getChildAt(indexToPage(index));
    }

    public final int getPositionById(long screenId) {
        return positionById.containsKey(screenId) ? positionById.get(screenId) : 0;
    }

    @Override
    protected final void screenScrolled(int page) {
        super.screenScrolled(page);
        updateLayers();
    }

    /**
     * Keeps hardware layers on the visible pages, widened to two pages when only one is visible.
     * With 5 children and only page 2 visible, the range becomes 2 to 3 and secondLeftScreen is 3;
     * on the last page, 4, it becomes 3 to 4; with a single child, secondLeftScreen is -1.
     */
    private void updateLayers() {
        // Show the layer for the neighbours of the current page
        int childCount = getChildCount();
        getVisiblePages(tempVisiblePagesRange);
        int leftScreen = tempVisiblePagesRange[0];
        int rightScreen = tempVisiblePagesRange[1];
        int secondLeftScreen;
        if (leftScreen == rightScreen) {
            // make sure we are not at an edge so that we have a page on each side
            if (rightScreen < childCount - 1) {
                secondLeftScreen = rightScreen + 1;
                rightScreen = secondLeftScreen;
            } else if (leftScreen > 0) {
                secondLeftScreen = leftScreen - 1;
                leftScreen = secondLeftScreen;
            } else {
                secondLeftScreen = -1;
            }
        } else {
            secondLeftScreen = leftScreen + 1;
        }

        // Layers are released in a first pass and created in a second; a page in range that is
        // invisible or fully transparent loses its layer unless it is secondLeftScreen.
        for (int i = 0; i < childCount; i++) {
            View current = getPageAt(i);
            if (!(leftScreen <= i && i <= rightScreen && (i == secondLeftScreen ||
                    shouldDrawChild(current)))) {
                current.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        for (int i = 0; i < childCount; i++) {
            View current = getPageAt(i);
            if (leftScreen <= i && i <= rightScreen && (i == secondLeftScreen ||
                    shouldDrawChild(current))) {
                if (current.getLayerType() != View.LAYER_TYPE_HARDWARE) {
                    current.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        }

    }

    @Override
    protected final void updatePageAlpha(float alpha) {
        applyPageAlpha(alpha);
    }

    public int getPageContentWidth() {
        return contentWidth;
    }

    @Override
    protected final void onPageEndMoving() {
        super.onPageEndMoving();
        // Once paging stops, every child is drawn and the saved page index is cleared.
        forceDrawAllChildren = true;
        savedPageIndex = -1;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    private AppsCustomizeTabHost getTabHost() {
        return (AppsCustomizeTabHost) launcher.findViewById(R.id.apps_customize_pane);
    }

    public Launcher getLauncher() {
        return launcher;
    }

    @Override
    protected String getCurrentPageDescription() {
        // While a scroll is running this reports the target page, one-based: page index 2 of 5
        // reads as 3 of 5.
        int page = (nextPage != -1) ? nextPage : currentPage;
        int stringId = R.string.apps_customize_folders_scroll_format;
        int count = pageCount;

        return String.format(getContext().getString(stringId), page + 1, count);
    }

    @Override
    public final String getPageTitle(int page) {
        String folderName;

        // A sorted copy of the folders is built on every call, so titles follow the folder-id
        // comparator's order. A title is chosen from the folder's own title, then its category
        // group name, then the default folder name; an out-of-range page also gets the default.
        List<FolderInfo> list = new ArrayList<>(Launcher.folders.values());
        Collections.sort(list, LauncherModel.getFolderIdComparator());
        if (page >= 0 && page < list.size()) {
            FolderInfo info = list.get(page);
            if (!TextUtils.isEmpty(info.title)) {
                folderName = info.title.toString();
            } else if (info.category != 0) {
                folderName = CategoryItem.getGroupName(launcher, info.category);
            } else {
                folderName = launcher.getString(R.string.folder_name);
            }
        } else {
            folderName = launcher.getString(R.string.folder_name);
        }

        return folderName;
    }

    @Override
    public final void onIconPressed(PagedViewIcon icon) {
        // Only one icon stays pressed; the previous one is reset before the new one is stored.
        if (pressedIcon != null) {
            pressedIcon.resetPressedState();
        }
        pressedIcon = icon;
    }

    @Override
    protected final int getLowerPageBound(int page) {
        int count = getChildCount();
        // Keeps a window of up to 7 pages: with 10 children, page 5 gives max(min(2, 3), 0) = 2
        // and page 9 gives 3; with 4 children the bound is always 0.
        return Math.max(Math.min(page - 3, count - Math.min(count, 7)), 0);
    }

    @Override
    protected final int getUpperPageBound(int page) {
        int count = getChildCount();
        // The matching upper edge: with 10 children, page 0 gives min(max(3, 6), 9) = 6 and page 5
        // gives 8.
        return Math.min(Math.max(page + 3, Math.min(count, 7) - 1), count - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return lockTouch ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return lockTouch ? false : super.onTouchEvent(event);
    }

    @Override
    protected final boolean shouldDrawChild(View v) {
        // A page is drawn only if it is visible and not fully transparent.
        return v.getAlpha() > 0f && v.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // screenScrolled runs only when the viewport center moves or a redraw is forced.
        final int screenCenter = getViewportWidth() / 2 + unboundedScrollX;
        if (screenCenter != lastScreenCenter || forceScreenScrolled) {
            forceScreenScrolled = false;
            screenScrolled(screenCenter);
            lastScreenCenter = screenCenter;
        }
        // Find out which screens are visible; as an optimization we only call draw on them
        int childCount = getChildCount();
        if (childCount > 0) {
            getVisiblePages(tempVisiblePagesRange);
            int leftScreen = tempVisiblePagesRange[0];
            int rightScreen = tempVisiblePagesRange[1];
            if (leftScreen != -1 && rightScreen != -1) {
                long drawingTime = getDrawingTime();
                canvas.save();
                // Clips to the view's own bounds in scrolled coordinates, so pages outside the
                // viewport cannot paint into it.
                canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getRight() - getLeft(),
                        getScrollY() + getBottom() - getTop());
                // Pages are drawn from the highest index down; the dragged view is skipped here
                // and drawn last so it stays on top.
                for (int i = childCount - 1; i >= 0; i--) {
                    final View v = getPageAt(i);
                    if ((forceDrawAllChildren || (leftScreen <= i && i <= rightScreen && shouldDrawChild(v))) &&
                            dragView != v) {
                        drawChild(canvas, v, drawingTime);
                    }
                }
                if (dragView != null) {
                    drawChild(canvas, dragView, drawingTime);
                }
                // Set back to true after every pass, so a false value set earlier limits only one
                // draw to the visible range.
                forceDrawAllChildren = true;
                canvas.restore();
            }
        }
    }
}
