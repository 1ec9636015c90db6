package com.we.launcher;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.App;
import unnamed.DeviceProfile;

/**
 * The home screen's pages, one CellLayout per workspace screen id, in rank order, swiped sideways.
 * Items of the hotseat container (-101) go to the launcher's hotseat.
 */
public class Workspace extends PagedView {
    /** The id of the news page's screen, left of the home pages when news is on. */
    static final long CUSTOM_CONTENT_SCREEN_ID = -301L;
    Launcher launcher;
    boolean touchBlocked;
    /** The workspace is changing state (to or from the drawer, or edit mode). */
    boolean switchingState;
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
