/*
 * Hosts the launcher's app drawer as a horizontal pager of two or three sections: the all-apps
 * list, a folder panel that holds its own folder pager and tab bar, and, when that folder pager
 * has pages, a transparent page that shows the workspace behind it. Children are kept in reverse
 * order, so indexToPage turns page numbers into child indices, and the last child that
 * rebuildPages adds becomes page 0. As the pager scrolls, screenScrolled uses each page's scroll
 * progress to fade and scale the workspace, hotseat, page indicator, search bar and background.
 * Settling on page 0 calls showWorkspace. Icon drags hand off to the workspace and spring-loaded
 * mode, and a touch lock plus the renaming flag hold the pager still while a folder is renamed.
 */
package com.we.launcher;

import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityNames;
import unnamed.AnimUtils;
import unnamed.App;
import unnamed.AppInfo;
import unnamed.AppsAdapter;
import unnamed.DeviceProfile;
import unnamed.DragController;
import unnamed.DragSource;
import unnamed.DropTarget;
import unnamed.FolderInfo;
import unnamed.FolderSettings;
import unnamed.ItemInfo;
import unnamed.KeyHandler;
import unnamed.Page;
import unnamed.PendingAddItemInfo;
import unnamed.Preferences;
import unnamed.TransitionManager;

public class AppsCustomizePagedView extends PagedViewWithDraggableItems implements TransitionManager.Listener, DragSource, DragController.DragListener, View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, PagedViewIcon.IconSelectionListener {
    private static float CAMERA_DISTANCE = -6500.0F;
    /**
     * Smallest scale given to the workspace's current screen in screenScrolled, reached when the
     * transparent page's clamped scroll progress interpolates to 1; at 0 the scale stays 1.
     */
    private static float TRANSITION_SCALE_FACTOR = 0.85F;
    private static float TRANSITION_PIVOT = 0.65F;
    private static float TRANSITION_MAX_ROTATION = 22.0F;
    public static boolean PERFORM_OVERSCROLL_ROTATION = true;
    private PagedViewIcon mPressedIcon;
    private ImageView mBackgroundView;
    private int mContentWidth;
    private int mContentHeight;
    /**
     * Number of sections built by rebuildPages: 2, or 3 when the folder pager has at least one
     * page. Recomputed by updateVisibleSectionCount before measuring and rebuilding, and used by
     * setCurrentPage and showLastPage to pick the last or second-to-last section.
     */
    private int mSectionCount;
    /** The drawer's apps per row, upright and on its side (the device profile's). */
    int maxAppsPerRow;
    int maxAppsPerRowLandscape;
    Launcher mLauncher;
    TransitionManager mTransitionManager;
    Workspace.ScaleInterpolator mScaleInterpolator;
    private AccelerateInterpolator mAccelerateInterpolator;
    private DecelerateInterpolator mDecelerateInterpolator;
    private boolean mTabBarFaded;
    private boolean mSkipTabBarRestore;
    /**
     * When true, both touch handlers return false without calling the pager logic, so this view
     * neither intercepts nor handles touches. Kept in step with the folder pager by setLockTouch.
     */
    protected boolean mLockTouch;
    /**
     * True while the folder rename view is open; closeRenameFolder acts only when it is set.
     */
    protected boolean mRenaming;
    /**
     * Reset to -1 whenever a page finishes moving; only read through getSaveInstanceStateIndex.
     */
    private int mSaveInstanceIndex;
    private Runnable mInflateWidgetRunnable;
    private Runnable mBindWidgetRunnable;
    /**
     * Stage of a pending widget add, read by clearPendingItem: -1 for none, 0, 1 or 2 for how much
     * must be undone when the add fails.
     */
    int mWidgetCleanupState;
    /**
     * Widget id allocated for a pending add, or -1 when there is none; clearPendingItem deletes it
     * from the widget host on failure in stages 1 and 2.
     */
    int mWidgetLoadingId;
    PendingAddItemInfo.WidgetItem mCreateWidgetInfo;
    private Rect mTmpRect;
    private final LayoutInflater mLayoutInflater;
    private PagedViewCellLayout mWidgetSpacingLayout;
    AllAppsView mAllAppsView;
    private LinearLayout mFolderPanel;
    private FrameLayout mFolderTabBar;
    FolderCustomizePagedView mFolderPagedView;
    private FolderSmartTab mFolderSmartTab;
    private FrameLayout mTabContent;
    private ImageView mFolderAllAppsButton;
    private FolderRenameView mFolderRenameView;
    private ObjectAnimator mTabBarFadeAnimator;
    private LinearLayout mTransparentPage;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScaleInterpolator = new Workspace.ScaleInterpolator(0.5f);
        mAccelerateInterpolator = new AccelerateInterpolator(0.9f);
        mDecelerateInterpolator = new DecelerateInterpolator(4);

        mTabBarFaded = false;
        mSkipTabBarRestore = false;

        mLockTouch = false;
        mRenaming = false;

        mSaveInstanceIndex = -1;

        mInflateWidgetRunnable = null;
        mBindWidgetRunnable = null;
        mWidgetCleanupState = -1;
        mWidgetLoadingId = -1;
        mCreateWidgetInfo = null;
        mTmpRect = new Rect();

        mLayoutInflater = LayoutInflater.from(context);
        mWidgetSpacingLayout = new PagedViewCellLayout(getContext());

        fadeInAdjacentScreens = false;
        // Only an AUTO setting is raised to YES, so a value set explicitly in the layout is left
        // unchanged.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        isDataReady = false;

        // The section views are inflated without being attached; rebuildPages adds them as
        // children in section order.
        mAllAppsView = (AllAppsView) mLayoutInflater.inflate(R.layout.module_all_apps, this, false);
        mFolderPanel = (LinearLayout) mLayoutInflater.inflate(R.layout.module_folder_panel, this, false);
        mFolderTabBar = ((FrameLayout) mFolderPanel.findViewById(R.id.folder_tabbar));
        mFolderPagedView = ((FolderCustomizePagedView) mFolderPanel.findViewById(R.id.folder_customize_content));
        mFolderSmartTab = ((FolderSmartTab) mFolderPanel.findViewById(R.id.folder_smarttab));
        mTabContent = ((FrameLayout) mFolderPanel.findViewById(R.id.tab_content));
        mFolderAllAppsButton = ((ImageView) mFolderPanel.findViewById(R.id.folder_allapps));
        // The folder pager reports its page changes to this tab strip, which closeRenameFolder and
        // openCurrentFolder later read by folder page index.
        mFolderPagedView.setTabBar(mFolderSmartTab);

        mFolderAllAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Page 2 is the all-apps list when three sections exist, because the reversed
                // child order puts the first-added section last.
                moveToPage(2);
            }
        });
        mFolderRenameView = ((FolderRenameView) mFolderPanel.findViewById(R.id.folder_rename_content));
        // Fades the folder tab bar from opaque to clear; onDragStart runs it forward and onDragEnd
        // reverses it.
        mTabBarFadeAnimator = AnimUtils.ofFloat(mFolderTabBar, "alpha", new float[]{1.0F, 0.0F});
        mTransparentPage = ((LinearLayout) mLayoutInflater.inflate(R.layout.module_transparent, this, false));
    }

    /**
     * Keeps the outer pager and the folder pager locked or unlocked together, so neither can page
     * while a rename is open.
     */
    public void setLockTouch(boolean lockTouch) {
        mLockTouch = lockTouch;
        mFolderPagedView.setLockTouch(lockTouch);
    }

    /**
     * The search presenter gets the first chance to consume Back; closing an open folder rename is
     * tried only when search did not handle it. Returns true when either one acted.
     */
    public final boolean onBackPressed() {
        boolean handled = false;
        AllAppsView allAppsView = mAllAppsView;
        if (allAppsView.mSearchPresenter.back()) {
            handled = true;
        }
        if (!handled) {
            handled = closeRenameFolder();
        }
        return handled;
    }

    /**
     * Acts only when a rename is open, the folder section (page 1) is showing and the folder
     * pager's current page is folder content; otherwise it returns false and changes nothing. It
     * dismisses the name editor, hides the soft keyboard, copies the folder's title onto its tab
     * (using the hint text when the title is empty), scrolls the tab strip back to that tab, hides
     * the rename view and releases the touch lock.
     */
    public final boolean closeRenameFolder() {
        boolean closed = false;
        if ((mRenaming) && (currentPage == 1)) {
            View view = mFolderPagedView.getCurrentPageView();
            if ((view instanceof FolderCustomizeContent)) {
                FolderRenameView renameView = mFolderRenameView;
                renameView.nameEditor.dismissFolder();
                ((InputMethodManager) renameView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(renameView.nameEditor.getWindowToken(), 0);
                View tabView = mFolderSmartTab.getTabView(mFolderPagedView.getCurrentPage());
                if ((tabView instanceof TextView)) {
                    String title = ((FolderCustomizeContent) view).getInfo().title.toString();
                    String text = TextUtils.isEmpty(title)
                            ? getResources().getString(R.string.folder_hint_text) : title;
                    ((TextView) tabView).setText(text);
                    mFolderSmartTab.scrollToTab(mFolderPagedView.getCurrentPage(), 0.0F);
                }
                // Visibility 4 is View.INVISIBLE, which also makes the tab content visible again.
                setVisibilityRenameFolder(4);
                mRenaming = false;
                setLockTouch(false);
                closed = true;
            }
        }
        return closed;
    }

    /**
     * Works only while the folder panel is the current page. Opening is done by passing the
     * current folder's tab view to the launcher's click handler, and needs the folder pager to
     * hold a launcher. Any visible rename is closed afterwards, and true is returned only when the
     * click was sent.
     */
    public final boolean openCurrentFolder() {
        if (getCurrentPageView() == mFolderPanel) {
            FolderCustomizePagedView folderPagedView = mFolderPagedView;
            View tabView = folderPagedView.tabBar.getTabView(folderPagedView.getCurrentPage());
            boolean opened = false;
            if ((folderPagedView.getCurrentPageView() instanceof FolderCustomizeContent)) {
                Launcher launcher = folderPagedView.launcher;
                if (launcher != null) {
                    launcher.onClick(tabView);
                    opened = true;
                }
            }
            if ((opened) && (mFolderRenameView.getVisibility() == View.VISIBLE)) {
                closeRenameFolder();
            }
            return opened;
        }
        return false;
    }

    /**
     * Menu actions for the folder on screen, applied only on the folder section: position 0 opens
     * the rename view and locks touch, 1 sorts the folder by title, 2 sorts it by timestamp, and
     * other positions do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        if (currentPage == 1) {
            View view = mFolderPagedView.getCurrentPageView();
            if ((view instanceof FolderCustomizeContent)) {
                FolderCustomizeContent content = (FolderCustomizeContent) view;
                switch (position) {
                    case 0:
                        mRenaming = true;
                        mFolderRenameView.setFolder(content);
                        setVisibilityRenameFolder(0);
                        setLockTouch(true);
                        break;
                    case 1:
                        content.sortItems(FolderSettings.SortOrder.BY_TITLE);
                        break;
                    case 2:
                        content.sortItems(FolderSettings.SortOrder.BY_TIMESTAMP);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setBackgroundView(ImageView backgroundView) {
        mBackgroundView = backgroundView;
    }

    /**
     * Visibility 0 is View.VISIBLE: the rename view and the tab content take turns being shown,
     * and the folder content is told whether it is in rename state. The current folder page is
     * cast to FolderCustomizeContent without a check, so callers must make sure it is one.
     */
    public void setVisibilityRenameFolder(int visibility) {
        mFolderRenameView.setVisibility(visibility);
        FolderCustomizeContent content = (FolderCustomizeContent) mFolderPagedView.getCurrentPageView();
        if (visibility == 0) {
            mTabContent.setVisibility(View.INVISIBLE);
            content.setRenameState(true);
            return;
        }
        mTabContent.setVisibility(View.VISIBLE);
        content.setRenameState(false);
    }

    @Override
    protected final void initPagedView() {
        super.initPagedView();

        centerPagesVertically = false;
        allowOverScroll = false;
        resetPageState();
        // The integer resource is a percentage, so a value of 50 gives a drag slope threshold of
        // 0.5.
        setDragSlopeThreshold(getContext().getResources().getInteger(R.integer.config_appsCustomizeDragSlopeThreshold) / 100.0F);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        DeviceProfile deviceProfile = App.getInstance().grid.profile;
        maxAppsPerRow = deviceProfile.appsPerRow;
        maxAppsPerRowLandscape = deviceProfile.appsPerRowLandscape;
    }

    public int getSaveInstanceStateIndex() {
        return mSaveInstanceIndex;
    }

    final void updateVisibleSectionCount() {
        int visibleSectionCount = 2;

        if ((mFolderPagedView != null) && (mFolderPagedView.getPageCount() > 0)) {
            visibleSectionCount = 3;
        }

        mSectionCount = visibleSectionCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager always takes the full size offered by its specs, whatever their mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        App.getInstance();
        mWidgetSpacingLayout.setPadding(pageLayoutPaddingLeft, pageLayoutPaddingTop, pageLayoutPaddingRight, pageLayoutPaddingBottom);

        updateVisibleSectionCount();

        // Content size is the measured size minus padding; setupPage later uses it as the AT_MOST
        // bound for each section.
        mContentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mContentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);
        mWidgetSpacingLayout.measure(widthSpec, heightSpec);

        boolean inTransition = getTabHost().inTransition;
        // Page items for the current page are synced before the children are measured, and the tab
        // host tells whether a transition is in progress.
        super.syncPageItems(currentPage, inTransition);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Rebuilds the children from scratch, with the section count recomputed first so that the
     * third, transparent section is only added when the folder pager has pages. layoutEnabled
     * stays false while views are removed and re-added.
     */
    final void rebuildPages() {
        updateVisibleSectionCount();
        layoutEnabled = false;
        removeAllViews();

        // Children are appended as all apps, folder panel, transparent page. Through
        // indexToPage this makes the last section page 0.
        for (int section = 0; section < mSectionCount; section++) {
            if (section == 0) {
                setupPage(mAllAppsView);
                addView(mAllAppsView, new PagedView.LayoutParams(-1, -1));
            } else if (section == 1) {
                setupPage(mFolderPanel);
                addView(mFolderPanel, new PagedView.LayoutParams(-1, -1));
            } else if (section == 2) {
                // The transparent page gets no setupPage pass, so it is not pre-measured with the
                // content bounds.
                addView(mTransparentPage, new PagedView.LayoutParams(-1, -1));
            }
        }

        layoutEnabled = true;
    }

    /**
     * Launches an app only while all apps is visible, the workspace is not switching state and the
     * clicked view is an icon. The pressed icon has its drawable state locked so it keeps its
     * pressed look while the activity starts.
     */
    @Override
    public void onClick(View view) {
        if ((!mLauncher.isAllAppsVisible()) || (mLauncher.workspace.switchingState) || (!(view instanceof PagedViewIcon))) {
            return;
        }
        AppInfo appInfo = (AppInfo) view.getTag();
        if (mPressedIcon != null) {
            mPressedIcon.lockDrawableState = true;
        }

        mLauncher.startActivitySafely(view, appInfo.intent);
    }

    @Override
    protected final void syncPageItems(int page, boolean inTransition) {
        super.syncPageItems(page, inTransition);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return KeyHandler.handleKeyEvent(view, keyCode, event);
    }

    @Override
    protected final void onSwipeStart(MotionEvent event) {
    }

    /**
     * On success it only resets the pending-widget state. On failure it undoes work according to
     * mWidgetCleanupState: stage 0 cancels both the bind and inflate runnables, stage 1 deletes
     * the allocated widget id and cancels inflation, and stage 2 deletes the id and removes the
     * inflated host view from the drag layer. All three fields end at their idle values in every
     * case.
     */
    private void clearPendingItem(boolean success) {
        if (!success) {
            PendingAddItemInfo.WidgetItem widgetInfo = mCreateWidgetInfo;
            mCreateWidgetInfo = null;
            if (mWidgetCleanupState == 0) {
                removeCallbacks(mBindWidgetRunnable);
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == 1) {
                if (mWidgetLoadingId != -1) {
                    mLauncher.appWidgetHost.deleteAppWidgetId(mWidgetLoadingId);
                }
                removeCallbacks(mInflateWidgetRunnable);
            } else if (mWidgetCleanupState == 2) {
                if (mWidgetLoadingId != -1) {
                    mLauncher.appWidgetHost.deleteAppWidgetId(mWidgetLoadingId);
                }
                AppWidgetHostView hostView = widgetInfo.hostView;
                mLauncher.dragLayer.removeView(hostView);
            }
        }

        mWidgetCleanupState = -1;
        mWidgetLoadingId = -1;
        mCreateWidgetInfo = null;
    }

    /**
     * Returns false at once when the base pager refuses the drag. Icon drags are handed to the
     * workspace with this view as the drag source. After 150 ms, if the drag controller still
     * reports a drag, the pressed icon is cleared and spring-loaded mode starts, so a drag that
     * ends sooner never enters that mode.
     */
    @Override
    protected final boolean beginDragging(View view) {
        if (!super.beginDragging(view)) {
            return false;
        }
        if ((view instanceof PagedViewIcon)) {
            mLauncher.workspace.onDragStartedWithItem(view);
            mLauncher.workspace.beginDragShared(view, this);
        }
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (mLauncher.dragController.dragging) {
                    clearPressedIcon();
                    mLauncher.enterSpringLoadedDragMode();
                }
            }
        }, 150L);
        return true;
    }

    /**
     * Spring-loaded mode ends unless the drop succeeded onto the workspace or a delete target. The
     * screen orientation is unlocked on every path.
     */
    private void finishDrop(View target, boolean cancelled, boolean success) {
        if ((cancelled) || (!success) || ((target != mLauncher.workspace) && (!(target instanceof DeleteDropTarget)))) {
            mLauncher.exitSpringLoadedDragMode();
        }

        mLauncher.unlockScreenOrientation(false);
    }

    public View getContent() {
        return getCurrentPageView();
    }

    @Override
    public final void onDragBegin(Launcher launcher, boolean animated, boolean toWorkspace) {
    }

    @Override
    public final void onAnimationDone(boolean animated) {
    }

    @Override
    public final void onScrollProgress(float progress) {
    }

    @Override
    public final void onDragComplete(Launcher launcher, boolean animated, boolean toWorkspace) {
        // The drawer stays unscrollable when the drag ends on the workspace; onPageEndMoving turns
        // scrolling back on.
        scrollable = !toWorkspace;
    }

    /**
     * Fling-to-delete drops return here at once, because onFlingToDeleteCompleted does their
     * cleanup. A failed drop on the workspace checks whether the current screen has a free area
     * for the item's span and shows the out-of-space message if not. Every failed drop disables
     * the drag info, and the pending widget state is cleared whether or not the drop succeeded.
     */
    @Override
    public final void onDropCompleted(View target, DropTarget.DragInfo dragInfo, boolean isFlingToDelete, boolean success) {
        if (isFlingToDelete) {
            return;
        }

        finishDrop(target, false, success);
        if (!success) {
            boolean outOfSpace = false;
            if ((target instanceof Workspace)) {
                int screen = mLauncher.getCurrentWorkspaceScreen();
                CellLayout cellLayout = (CellLayout) ((Workspace) target).getChildAt(screen);
                ItemInfo itemInfo = (ItemInfo) dragInfo.dragData;
                if (cellLayout != null) {
                    CellLayout.updateItemSpan(itemInfo);
                    outOfSpace = !cellLayout.findCellForSpan(null, itemInfo.spanX, itemInfo.spanY);
                }
            }
            if (outOfSpace) {
                mLauncher.showOutOfSpaceMessage(false);
            }
            dragInfo.enabled = false;
        }
        clearPendingItem(success);
    }

    @Override
    public final void onFlingToDeleteCompleted() {
        // Treated as a cancelled drop, so spring-loaded mode always ends and any pending widget
        // work is undone.
        finishDrop(null, true, true);
        clearPendingItem(false);
    }

    @Override
    public final boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        return;
    }

    /**
     * Only pages that are Page instances are cleared; each cleared page is marked dirty so its
     * content is filled again the next time that page is synced.
     */
    public final void refreshChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getPageAt(i);
            if ((view instanceof Page)) {
                ((Page) view).clearContent();
                dirtyPageContent.set(i, true);
            }
        }
    }

    @Override
    protected final void onPageScroll(int whichPage, int axisDirection, int axisPosition) {
        super.onPageScroll(whichPage, axisDirection, axisPosition);
    }

    /**
     * Sets visibility on direct children only; deeper descendants keep their own values.
     */
    private static void setChildrenVisibility(ViewGroup group, int visibility) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            group.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Children are hidden during measurement so only the container is measured within the content
     * bounds, with the content width as its minimum; they are then shown again. The LinearLayout
     * overload below does the same for the folder panel.
     */
    private void setupPage(AllAppsView view) {
        setChildrenVisibility(view, View.GONE);

        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);

        view.setMinimumWidth(getPageContentWidth());
        view.measure(widthSpec, heightSpec);
        setChildrenVisibility(view, View.VISIBLE);
    }

    private void setupPage(LinearLayout layout) {
        setChildrenVisibility(layout, View.GONE);

        int widthSpec = MeasureSpec.makeMeasureSpec(mContentWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.AT_MOST);

        layout.setMinimumWidth(getPageContentWidth());
        layout.measure(widthSpec, heightSpec);
        setChildrenVisibility(layout, View.VISIBLE);
    }

    /**
     * The public single-argument form always snaps without animation.
     */
    @Override
    public final void snapToPage(int page) {
        super.snapToPage(page, false);
    }

    @Override
    protected final void snapToPage(int page, boolean animate) {
        super.snapToPage(page, animate);
    }

    /**
     * A folder id of -1 selects the last section (all apps) and the folder pager's last page. Any
     * other id selects the second-to-last section (the folder panel) and moves the folder pager to
     * the position recorded for that id by rebuildFolderContent.
     */
    public void setCurrentPage(long folderId) {
        if (folderId == -1L) {
            super.setCurrentPage(mSectionCount - 1);
            mFolderPagedView.setCurrentPage(mFolderPagedView.getPageCount() - 1);
        } else {
            super.setCurrentPage(mSectionCount - 2);
            int page = mFolderPagedView.getPositionById(folderId);
            mFolderPagedView.setCurrentPage(page);
        }
    }

    /**
     * The section moves to the last page, while the folder pager is set directly to its own last
     * page.
     */
    public final void showLastPage() {
        moveToPage(mSectionCount - 1);
        mFolderPagedView.setCurrentPage(mFolderPagedView.getPageCount() - 1);
    }

    @Override
    public final void notifyPageSwitchListener() {
        updateChildrenLayersEnabled();
    }

    // Pages are kept in reverse child order.
    @Override
    public final View getPageAt(int page) {
        return getChildAt(indexToPage(page));
    }

    public View getCurrentPageView() {
        return getPageAt(currentPage);
    }

    public View getFolderCurrentPageView() {
        return mFolderPagedView.getCurrentPageView();
    }

    public int getFolderCurrentPage() {
        return mFolderPagedView.getCurrentPage();
    }

    /**
     * With three children, page 0 maps to child 2 (the transparent page), page 1 to child 1 (the
     * folder panel) and page 2 to child 0 (all apps).
     */
    @Override
    protected final int indexToPage(int page) {
        return getChildCount() - page - 1;
    }

    @Override
    protected final void screenScrolled(int screenCenter) {
        // Each page's alpha comes from its scroll progress. In left-to-right layouts a negative
        // progress p gives an accelerated 1-|p|, and otherwise a decelerated 1-p is used;
        // right-to-left layouts use the accelerated curve for positive progress instead.
        boolean isRtl = isRtl();
        super.screenScrolled(screenCenter);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getPageAt(i);
            if (view != null) {
                float scrollProgress = getScrollProgress(screenCenter, view, i);
                float maxProgress = Math.max(0.0F, scrollProgress);
                float minProgress = Math.min(0.0F, scrollProgress);
                if (isRtl) {
                    view.getMeasuredWidth();
                    mScaleInterpolator.getInterpolation(Math.abs(maxProgress));
                } else {
                    view.getMeasuredWidth();
                    mScaleInterpolator.getInterpolation(Math.abs(minProgress));
                }
                float alpha;
                if ((isRtl) && (scrollProgress > 0.0F)) {
                    alpha = mAccelerateInterpolator.getInterpolation(1.0F - Math.abs(maxProgress));
                } else {
                    if ((!isRtl) && (scrollProgress < 0.0F)) {
                        alpha = mAccelerateInterpolator.getInterpolation(1.0F - Math.abs(scrollProgress));
                    } else {
                        alpha = mDecelerateInterpolator.getInterpolation(1.0F - scrollProgress);
                    }
                }

                // The transparent page fades the workspace back in while it scrolls into view.
                if ((view == mTransparentPage) && (mLauncher.isAllAppsVisible())) {
                    float scaleProgress = mScaleInterpolator.getInterpolation(Math.abs(maxProgress));
                    // Linear blend between full size and the scale factor: a scaleProgress of 0
                    // gives 1.0, 1 gives 0.85 and 0.5 gives 0.925.
                    float scale = scaleProgress * TRANSITION_SCALE_FACTOR + (1.0F - scaleProgress);

                    Workspace workspace = mLauncher.workspace;
                    if (workspace != null) {
                        // An alpha of exactly 0 hides the element instead of drawing it fully
                        // transparent, and any other alpha makes it visible again. The hotseat,
                        // page indicator and search bar below follow the same rule.
                        if (alpha == 0.0F) {
                            workspace.setVisibility(View.INVISIBLE);
                        } else {
                            if (workspace.getVisibility() != View.VISIBLE) {
                                workspace.setVisibility(View.VISIBLE);
                            }

                            View currentScreen = workspace.getChildAt(workspace.getCurrentPage());
                            currentScreen.setAlpha(alpha);
                            currentScreen.setScaleX(scale);
                            currentScreen.setScaleY(scale);
                        }
                    }

                    Hotseat hotseat = mLauncher.hotseat;
                    if (hotseat != null) {
                        if (alpha == 0.0F) {
                            hotseat.setVisibility(View.INVISIBLE);
                        } else {
                            if (hotseat.getVisibility() != View.VISIBLE) {
                                hotseat.setVisibility(View.VISIBLE);
                            }
                            hotseat.setScaleX(1.0F);
                            hotseat.setScaleY(1.0F);
                            // The hotseat slides down by its missing opacity: at alpha 0.5 with a
                            // measured height of 200 px it sits 100 px lower.
                            hotseat.setTranslationY((1.0F - alpha) * hotseat.getMeasuredHeight());
                            hotseat.setAlpha(alpha);
                        }
                    }

                    View pageIndicator = mLauncher.workspace.getPageIndicator();
                    if (pageIndicator != null) {
                        if (alpha == 0.0F) {
                            pageIndicator.setVisibility(View.INVISIBLE);
                        } else {
                            if (pageIndicator.getVisibility() != View.VISIBLE) {
                                pageIndicator.setVisibility(View.VISIBLE);
                            }
                            pageIndicator.setScaleX(1.0F);
                            pageIndicator.setScaleY(1.0F);
                            pageIndicator.setTranslationY(0.0F);
                            pageIndicator.setAlpha(alpha);
                        }
                    }

                    if (Preferences.Workspace.SearchSetting.isSearchEnabled()) {
                        DropTargetBar searchBar = mLauncher.searchDropTargetBar;
                        if (searchBar != null) {
                            if (alpha == 0.0F) {
                                searchBar.setVisibility(View.INVISIBLE);
                                searchBar.hideSearchBar();
                            } else {
                                // The search bar slides up by the same share of its own height,
                                // the opposite direction from the hotseat.
                                searchBar.setTranslationY(-(1.0F - alpha) * searchBar.getMeasuredHeight());
                                searchBar.showSearchBar(false);
                                if (searchBar.getVisibility() != View.VISIBLE) {
                                    searchBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    if (mBackgroundView != null) {
                        // The drawer background fades in as the workspace fades out, so the two
                        // alphas always add up to 1.
                        mBackgroundView.setAlpha(1.0F - alpha);
                    }
                }
                // A page whose alpha is not zero is made visible if it was hidden, so a page
                // scrolling into view reappears.
                if ((alpha != 0.0F) && (view.getVisibility() != View.VISIBLE)) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        // Layer types are updated after every scroll step so they follow the pages that are
        // currently visible.
        updateChildrenLayersEnabled();
    }

    // Enables hardware layers only on the visible pages plus one neighbour.
    private void updateChildrenLayersEnabled() {
        int childCount = getChildCount();
        getVisiblePages(tempVisiblePagesRange);
        int leftScreen = tempVisiblePagesRange[0];
        int rightScreen = tempVisiblePagesRange[1];
        int forceDrawScreen = -1;

        // When only one page is visible, the range is widened by one neighbour (the right one if
        // it exists, otherwise the left) and that neighbour is forced to draw. For example, with
        // three children and only page 1 visible, pages 1 and 2 get layers and page 2 is forced.
        // When several pages are visible, the page after the leftmost one is forced.
        if (leftScreen == rightScreen) {
            if (rightScreen < childCount - 1) {
                forceDrawScreen = rightScreen + 1;
                rightScreen = forceDrawScreen;
            } else if (leftScreen > 0) {
                forceDrawScreen = leftScreen - 1;
                leftScreen = forceDrawScreen;
            }
        } else {
            forceDrawScreen = leftScreen + 1;
        }

        // Layers are removed from pages that leave the range before any are added, in a separate
        // pass, so pages that stay in range are not switched off and on again.
        for (int i = 0; i < childCount; i++) {
            View view = getPageAt(i);
            if ((leftScreen > i) || (i > rightScreen) || ((i != forceDrawScreen) && (!shouldDrawChild(view)))) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        for (int i = 0; i < childCount; i++) {
            View view = getPageAt(i);
            if ((leftScreen <= i) && (i <= rightScreen) && ((i == forceDrawScreen) || (shouldDrawChild(view)))) {
                // A layer type of 2 is LAYER_TYPE_HARDWARE, so only pages that do not already have
                // a hardware layer get one.
                if (view.getLayerType() != 2) {
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }
        }
    }

    @Override
    protected final void onScrollOffsetChanged(float amount) {
        acceleratedOverScroll(amount);
    }

    public int getPageContentWidth() {
        return mContentWidth;
    }

    /**
     * Scrolling is turned back on after any page move. Settling on page 0, which is the
     * transparent page when three sections exist, returns the launcher to the workspace.
     */
    @Override
    protected final void onPageEndMoving() {
        super.onPageEndMoving();
        scrollable = true;
        mSaveInstanceIndex = -1;
        if (currentPage == 0) {
            mLauncher.showWorkspace(false, null);
        }
    }

    public void setApps(ArrayList<AppInfo> apps) {
        mAllAppsView.setApps(apps);
    }

    public void setRecent(ArrayList<AppInfo> apps) {
        mAllAppsView.setRecent(apps);
    }

    /**
     * Moves an app to the front of the recent list: entries with the same component are removed,
     * the app is inserted at index 0, and the list is trimmed from the end to twice the grid's
     * column count. For example, with 4 columns and 9 entries, the last entry is dropped to leave
     * 8. When the filtered list is null, nothing is inserted.
     */
    public final void addToRecent(AppInfo appInfo) {
        AppsAdapter adapter = mAllAppsView.mAdapter;
        if (adapter.filteredApps != null) {
            for (int i = 0; i < adapter.filteredApps.size(); i++) {
                AppInfo recentApp = adapter.filteredApps.get(i);
                if ((recentApp.intent.getComponent() != null) && (appInfo.intent.getComponent() != null) && (recentApp.intent.getComponent().equals(appInfo.intent.getComponent()))) {
                    adapter.filteredApps.remove(recentApp);
                }
            }
            adapter.filteredApps.add(0, appInfo);
            DeviceProfile deviceProfile = App.getInstance().grid.profile;
            while (adapter.filteredApps.size() > deviceProfile.numColumns * 2.0F) {
                int last = adapter.filteredApps.size() - 1;
                adapter.filteredApps.remove(last);
            }
        }
        // rebuilt whole: the letter rows' starts and the index bar move with the recent rows
        mAllAppsView.setRecent(adapter.filteredApps);
    }

    /**
     * The folder pager's page count is refreshed, and its id-to-position map is rebuilt from all
     * folders sorted by id, so the folder with the smallest id maps to position 0. A new folder
     * content page is then inserted at child index 0 of the folder pager, the tab bar is rebound
     * to the pager, and the outer sections are rebuilt, which can add or drop the transparent
     * page.
     */
    public final void rebuildFolderContent() {
        FolderCustomizePagedView folderPagedView = mFolderPagedView;
        folderPagedView.updatePageCount();
        if (Launcher.folders.values() != null) {
            List list = new ArrayList<>(Launcher.folders.values());
            Collections.sort(list, LauncherModel.getFolderIdComparator());
            HashMap<Long, Integer> map = folderPagedView.positionById;
            map.clear();
            for (int i = 0; i < list.size(); i++) {
                map.put(((FolderInfo) list.get(i)).id, i);
            }
        }

        folderPagedView.layoutEnabled = false;
        FolderCustomizeContent folderCustomizeContent = FolderCustomizeContent.create(folderPagedView.launcher);
        folderPagedView.setupPage(folderCustomizeContent);
        folderPagedView.addView(folderCustomizeContent, 0, new PagedView.LayoutParams(-1, -1));
        folderPagedView.layoutEnabled = true;

        if (folderPagedView.tabBar != null) {
            folderPagedView.tabBar.setViewPager(folderPagedView);
        }

        updateVisibleSectionCount();
        rebuildPages();
    }

    public final void updateAppList(ArrayList<AppInfo> apps) {
        mAllAppsView.setApps(apps);
    }

    /**
     * Looks the tab host up through the launcher on every call, so mLauncher must be set before
     * the first measure pass.
     */
    private AppsCustomizeTabHost getTabHost() {
        return (AppsCustomizeTabHost) mLauncher.findViewById(R.id.apps_customize_pane);
    }

    /**
     * Only one icon is tracked as pressed at a time; the previous one has its drawable state reset
     * before it is replaced.
     */
    @Override
    public final void onIconPressed(PagedViewIcon icon) {
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
        }
        mPressedIcon = icon;
    }

    public final void clearPressedIcon() {
        if (mPressedIcon != null) {
            mPressedIcon.resetDrawableState();
            mPressedIcon = null;
        }
    }

    /**
     * Keeps a window of up to five pages around the given page. For example, with 10 children and
     * page 0, the lower bound is 0 and the upper bound is 4, so five pages stay in the window even
     * at the edge; with 3 children and page 1 the bounds are 0 and 2.
     */
    @Override
    protected final int getLowerPageBound(int page) {
        int childCount = getChildCount();
        int maxPages = 5;
        int visibleCount = Math.min(childCount, maxPages);
        return Math.max(Math.min(page - 2, childCount - visibleCount), 0);
    }

    @Override
    protected final int getUpperPageBound(int page) {
        int childCount = getChildCount();
        int maxPages = 5;
        int visibleCount = Math.min(childCount, maxPages);
        return Math.min(Math.max(page + 2, visibleCount - 1), childCount - 1);
    }

    @Override
    public final String getPageTitle(int page) {
        // Page 0 is titled as the folder section and every other page as the drawer.
        if (page == 0) {
            return "Folder";
        } else return "Drawer";
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false while locked means this pager never takes the gesture, so the rename
        // view and other children still receive touches.
        if (!mLockTouch) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mLockTouch) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public AllAppsView getAllAppsView() {
        return mAllAppsView;
    }

    @Override
    protected final void determineScrollingStart(MotionEvent event, float touchSlopScale) {
        int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex != -1) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            if (isTouchPointInViewport((int) x, (int) y)) {
                int xDiff = (int) Math.abs(x - lastMotionX);
                int yDiff = (int) Math.abs(y - lastMotionY);
                // On the folder section, only leave it when the folder pager is at its edge.
                boolean canScroll;
                // Example: with four folders and the folder pager on index 1, a swipe in either
                // direction leaves canScroll false, so the inner folder pager handles it. A
                // rightward swipe only counts on folder 0, and a leftward one only on folder 3.
                if ((currentPage == 1) && (mFolderPagedView.getPageCount() > 0)) {
                    boolean atFirst = (x - lastMotionX > 0.0F) && (mFolderPagedView.getCurrentPage() == 0);
                    boolean atLast = (x - lastMotionX < 0.0F) && (mFolderPagedView.getCurrentPage() == mFolderPagedView.getPageCount() - 1);
                    canScroll = atFirst | atLast;
                } else {
                    canScroll = true;
                }

                int touchSlop = Math.round(this.touchSlop * touchSlopScale);
                boolean xPaged = (xDiff > pagingTouchSlop) && (canScroll);
                boolean xMoved = (xDiff > touchSlop) && (canScroll);
                boolean yMoved = (yDiff > touchSlop) && (canScroll);
                // Vertical movement alone never starts a page scroll; which horizontal threshold
                // applies depends on usePagingTouchSlop.
                if ((xMoved) || (xPaged) || (yMoved)) {
                    boolean startScroll;
                    if (usePagingTouchSlop) {
                        startScroll = xPaged;
                    } else {
                        startScroll = xMoved;
                    }
                    if (startScroll) {
                        // Starting a scroll records how far the finger has moved, re-anchors the
                        // last X position with no remainder, sets the scroll position to the
                        // viewport offset plus the scroll X, and stamps the smoothing time in
                        // seconds.
                        touchState = 1;
                        totalMotionX += Math.abs(lastMotionX - x);
                        lastMotionX = x;
                        lastMotionXRemainder = 0.0F;
                        touchX = getViewportOffsetX() + getScrollX();
                        smoothingTime = System.nanoTime() / 1.0E09F;
                        pageBeginMoving();
                    }
                }
            }
        }
    }

    /**
     * The folder tab bar fades out only when a drag starts on the folder section and the dragged
     * item's type is not 2. It is drawn through a hardware layer while it fades, and mTabBarFaded
     * records that onDragEnd needs to undo the fade.
     */
    @Override
    public final void onDragStart(DragSource source, Object info) {
        ItemInfo itemInfo = (ItemInfo) info;
        mTabBarFaded = false;
        if (currentPage == 1) {
            if (itemInfo.itemType != 2) {
                mTabBarFaded = true;
                View tabBar = mFolderTabBar;
                tabBar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                tabBar.buildLayer();
                mTabBarFadeAnimator.start();
            }
        }
    }

    @Override
    public final void onDragEnd() {
        // A set skip flag suppresses a single restore and is then cleared. Otherwise a faded tab
        // bar loses its hardware layer and the fade animator runs in reverse back to full opacity.
        if (!mSkipTabBarRestore) {
            if (mTabBarFaded) {
                mFolderTabBar.setLayerType(View.LAYER_TYPE_NONE, null);
                mTabBarFadeAnimator.reverse();
            }
        } else {
            mSkipTabBarRestore = false;
        }
    }
}
