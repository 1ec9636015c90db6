/*
 * Lays out the all-apps header as three inflated tabs in the strip: a folder tab, a square
 * sort/back button and a search bar. The back, close and search clicks and the search text all go
 * to one SearchPresenter. During a drag the whole strip fades out through one alpha animator and
 * fades back by reversing it. Two prebuilt animator sets swap the sort button for the back button
 * and widen or narrow the search container by changing its layout width each frame. The strip
 * ignores touch and hover for itself and scrolls only through onPageScrolled and scrollBy, both
 * based on scrollOffset.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.launcher.smarttablayout.SmartTabLayout;
import com.we.search.SearchPresenter;
import com.we.search.SearchPresenterImpl;

import unnamed.AnimUtils;
import unnamed.DragController;
import unnamed.DragSource;
import unnamed.ItemInfo;
import unnamed.RtlViewUtils;

/**
 * Tab strip of the all-apps screen holding the folder tab, the sort/back buttons and the search bar.
 */
public class AllAppsSmartTab extends SmartTabLayout
        implements DragController.DragListener {

    private static final AccelerateInterpolator accelerateInterpolator = new
            AccelerateInterpolator(4);
    private static final DecelerateInterpolator decelerateInterpolator = new
            DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new
            AccelerateDecelerateInterpolator();
    private EditText searchEdit;
    private ImageView closeButton;
    LinearLayout searchContainer;
    ImageView sortButton;
    ImageView backButton;
    private ImageView searchButton;
    private LayoutInflater inflater;
    private PagedView pagedView;
    private FolderSmartTab folderTab;

    private AnimatorSet showAnimators;
    private AnimatorSet hideAnimators;
    /**
     * Alpha 1 to 0 on the whole strip; onDragStart runs it forward and onDragEnd reverses it back
     * to opaque.
     */
    private ObjectAnimator fadeAnimator;
    /**
     * True when the current drag faded the strip, telling onDragEnd whether there is a fade to
     * reverse.
     */
    private boolean visible = true;
    /**
     * When set, the next onDragEnd leaves the alpha as it is and clears the flag.
     */
    private boolean suppressHide = false;

    private boolean initialized = false;
    int containerWidth;
    int iconSize;
    int searchMargin;

    /**
     * Last scroll position computed by onPageScrolled, and the base that scrollBy adds to.
     */
    int scrollOffset = 0;

    private Launcher launcher;
    private SearchPresenter searchPresenter;

    public AllAppsSmartTab(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setEnabled(false);
        // The context must be the Launcher itself; any other context fails this cast.
        this.launcher = (Launcher) context;
        this.searchPresenter = new SearchPresenterImpl();
    }

    // touch events are ignored
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        return false;
    }

    // touch events are ignored
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Returning false keeps touches flowing to the child buttons and search field while the
        // strip never claims a gesture of its own.
        return false;
    }

    // touch listeners are ignored
    @Override
    public void setOnTouchListener(final View.OnTouchListener listener) {
    }

    private static void enableHardwareLayer(final View view) {
        // buildLayer creates the hardware layer now rather than on the next draw, so the fade's
        // first frame doesn't include that work.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.buildLayer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // searchEdit stays null if populateTabs never ran, so only the watcher removal is guarded.
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(searchPresenter);
        }
        searchPresenter.detach();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a centred indicator, the strip's measured width becomes its minimum, horizontal
        // padding is dropped and clipping to padding is turned off so children can draw into the
        // padding area.
        if (tabStrip.indicatorAlwaysInCenter && tabStrip.getChildCount() > 0) {
            tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth());
            ViewCompat.setPaddingRelative(this, 0, getPaddingTop(), 0, getPaddingBottom());
            setClipToPadding(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setAlpha(1f);

        this.fadeAnimator = AnimUtils.ofFloat(this, "alpha", new float[] {1f, 0f});

        this.inflater = LayoutInflater.from(getContext());

        // The screen width, not this view's measured width, is the base for every tab and
        // search-bar size in populateTabs, which also needs the inflater and dimensions set here.
        this.containerWidth = DeviceInfo.getInstance().screenWidth;
        this.iconSize = getResources().getDimensionPixelOffset(R.dimen.app_icon_size);
        this.searchMargin =
                getResources().getDimensionPixelOffset(R.dimen.apps_customize_search_bar_margin);

    }

    @Override
    public final void onDragStart(final DragSource host, final Object userData) {
        final ItemInfo item = (ItemInfo) userData;
        this.visible = false;
        // Items of type 2 leave the strip as it is, with visible false so onDragEnd also leaves
        // it; every other item fades the strip out.
        if (item.itemType != 2) {
            this.visible = true;
            enableHardwareLayer(this);
            this.fadeAnimator.start();
        }
    }

    @Override
    public final void onDragEnd() {
        if (!this.suppressHide) {
            if (this.visible) {
                enableHardwareLayer(this);
                this.fadeAnimator.reverse();
            }
        } else {
            this.suppressHide = false;
        }
    }

    /**
     * Adds the folder, sort and search tabs and prepares the show/hide animations of the buttons.
     */
    @Override
    protected final void populateTabs() {
        // Three passes add the tabs in order: 0 folder tab, 1 sort/back button, 2 search bar. With
        // containerWidth 1080 and iconSize 144 they are 936 by 144, 144 by 144 and 936 by 144,
        // 2016 px in all, so the strip is wider than the screen and is moved by scrolling.
        for (int i = 0; i < 3; i++) {
            View tabView = null;
            LinearLayout.LayoutParams layoutParams = null;
            switch (i) {
                case 0:
                    tabView = this.inflater.inflate(R.layout.folder_customize_tab, null);
                    this.folderTab = (FolderSmartTab) tabView;
                    layoutParams = new LinearLayout.LayoutParams(this.containerWidth - this.iconSize,
                            this.iconSize);
                    break;
                case 1:
                    tabView = this.inflater.inflate(R.layout.all_apps_sort, null);
                    this.sortButton = (ImageView) tabView.findViewById(R.id.all_apps_sort_img);
                    this.backButton = (ImageView) tabView.findViewById(R.id.all_apps_back_img);
                    layoutParams = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);
                    break;
                default:
                    tabView = this.inflater.inflate(R.layout.apps_customize_searchbar, null);
                    this.searchEdit = (EditText) tabView.findViewById(R.id.search_edt);
                    this.searchContainer = (LinearLayout) tabView.findViewById(R.id.search_content);
                    this.searchButton = (ImageView) tabView.findViewById(R.id.search);
                    this.closeButton = (ImageView) tabView.findViewById(R.id.market);
                    final FrameLayout.LayoutParams linearLayoutParams =
                            (FrameLayout.LayoutParams) this.searchContainer.getLayoutParams();

                    linearLayoutParams.leftMargin = this.searchMargin;
                    linearLayoutParams.rightMargin = this.searchMargin;
                    // With searchMargin 24 the container is 1080 - 288 - 48 = 744 wide and 144 -
                    // 24 = 120 high, inside the 936 px tab.
                    linearLayoutParams.width =
                            this.containerWidth - 2 * this.iconSize - 2 * this.searchMargin;
                    linearLayoutParams.height = this.iconSize - this.searchMargin;
                    layoutParams = new LinearLayout.LayoutParams(this.containerWidth - this.iconSize,
                            this.iconSize);
                    break;
            }

            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }

            this.tabStrip.setGravity(Gravity.LEFT);
            this.tabStrip.addView(tabView, layoutParams);
        }

        if (this.folderTab != null) {
            this.folderTab.setViewPager(this.pagedView);
        }

        this.sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AllAppsSmartTab.this.viewPager.snapToPage(1);
            }
        });

        // Back, close, the search icon and the text field all share the presenter as click
        // listener, so it must tell the sources apart by view; it also watches the text, and
        // onDetachedFromWindow unhooks that watcher.
        this.backButton.setOnClickListener(this.searchPresenter);

        this.closeButton.setOnClickListener(this.searchPresenter);

        this.searchEdit.setOnClickListener(this.searchPresenter);

        this.searchEdit.addTextChangedListener(this.searchPresenter);

        this.searchButton.setOnClickListener(this.searchPresenter);

        this.requestLayout();
        // animations for sorting and backbutton
        if (this.showAnimators == null) {
            // Created only if absent; animators built by later calls are added to the same set.
            this.showAnimators = AnimUtils.createAnimatorSet();
        }

        // Single-value holders animate from the current translationX, so the sort button slides
        // left by one icon width from wherever it sits.
        final ObjectAnimator move0 = AnimUtils.animate(this.sortButton, PropertyValuesHolder
                .ofFloat("translationX", -this.iconSize));
        move0.setDuration(150);
        move0.setInterpolator(accelerateDecelerateInterpolator);
        final ObjectAnimator move1 = AnimUtils.animate(this.backButton, PropertyValuesHolder
                .ofFloat("translationX", 0));
        move1.setDuration(150);
        move1.setInterpolator(decelerateInterpolator);

        final ObjectAnimator move2 = AnimUtils.animate(this.closeButton, PropertyValuesHolder
                .ofFloat("translationX", this.iconSize));
        move2.setDuration(150);
        move2.setInterpolator(decelerateInterpolator);

        final int temp = this.containerWidth - 2 * this.iconSize - 2 * this.searchMargin;
        // Show widens the search container from 744 to 744 + 144 - 24 = 864 px in the example,
        // taking over most of the sort button's slot.
        final ValueAnimator anim0 =
                AnimUtils.ofFloat(new float[] {temp, temp + this.iconSize - this.searchMargin});
        final FrameLayout.LayoutParams containerParams =
                (FrameLayout.LayoutParams) this.searchContainer.getLayoutParams();

        anim0.setDuration(250);
        anim0.setInterpolator(accelerateInterpolator);
        anim0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The width is truncated to int and written into the container's live layout
                // params; requestLayout applies it each frame.
                final int newWidth = ((Float) animation.getAnimatedValue()).intValue();
                containerParams.width = newWidth;
                AllAppsSmartTab.this.searchContainer.requestLayout();
            }
        });

        // after(delay) offsets each start: sort and close buttons move at once, while the back
        // button and the width follow 50 ms later.
        this.showAnimators.play(move0).after(0);
        this.showAnimators.play(move2).after(0);
        this.showAnimators.play(move1).after(50);
        this.showAnimators.play(anim0).after(50);
        this.showAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator arg0) {
                AllAppsSmartTab.this.sortButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                AllAppsSmartTab.this.backButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                AllAppsSmartTab.this.searchContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // The back button is shown and placed one icon width to the left when the set
                // starts, ahead of move1 driving it to 0.
                AllAppsSmartTab.this.backButton.setVisibility(View.VISIBLE);
                AllAppsSmartTab.this.backButton.setTranslationX(-AllAppsSmartTab.this.iconSize);
            }

            @Override
            public void onAnimationEnd(final Animator arg0) {
                // Layers are dropped once the set ends so the views don't keep hardware layers
                // while static.
                AllAppsSmartTab.this.sortButton.setLayerType(View.LAYER_TYPE_NONE, null);
                AllAppsSmartTab.this.backButton.setLayerType(View.LAYER_TYPE_NONE, null);
                AllAppsSmartTab.this.searchContainer.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        if (this.hideAnimators == null) {
            this.hideAnimators = AnimUtils.createAnimatorSet();
        }
        // Hide mirrors show: the sort button returns to 0 at 50 ms, the back button moves one icon
        // width left at 100 ms, the close button returns to 0 at 150 ms over 250 ms, and the width
        // goes from 864 back to 744 from 50 ms.
        final ObjectAnimator move4 = AnimUtils.animate(this.sortButton, PropertyValuesHolder
                .ofFloat("translationX", 0));
        move4.setDuration(150);
        move4.setInterpolator(accelerateDecelerateInterpolator);
        final ObjectAnimator move5 = AnimUtils.animate(this.backButton, PropertyValuesHolder
                .ofFloat("translationX", -this.iconSize));
        move5.setDuration(150);
        move5.setInterpolator(decelerateInterpolator);

        final ObjectAnimator move6 = AnimUtils.animate(this.closeButton, PropertyValuesHolder
                .ofFloat("translationX", 0));
        move6.setDuration(250);
        move6.setInterpolator(decelerateInterpolator);

        final int start = this.containerWidth - 2 * this.iconSize - 2 * this.searchMargin;
        final ValueAnimator anim1 =
                AnimUtils.ofFloat(new float[] {start + this.iconSize - this.searchMargin, start});
        // This is the same layout params object as containerParams, so both sets write the one
        // width.
        final FrameLayout.LayoutParams containerParams2 =
                (FrameLayout.LayoutParams) this.searchContainer.getLayoutParams();

        anim1.setDuration(150);
        anim1.setInterpolator(accelerateInterpolator);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final int newWidth = ((Float) animation.getAnimatedValue()).intValue();
                containerParams2.width = newWidth;
                AllAppsSmartTab.this.searchContainer.requestLayout();
            }
        });

        this.hideAnimators.play(move4).after(50);
        this.hideAnimators.play(move6).after(150);
        this.hideAnimators.play(move5).after(100);
        this.hideAnimators.play(anim1).after(50);
        this.hideAnimators.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator arg0) {
                AllAppsSmartTab.this.sortButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                AllAppsSmartTab.this.backButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                AllAppsSmartTab.this.searchContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onAnimationEnd(final Animator arg0) {
                AllAppsSmartTab.this.sortButton.setLayerType(View.LAYER_TYPE_NONE, null);
                AllAppsSmartTab.this.backButton.setLayerType(View.LAYER_TYPE_NONE, null);
                AllAppsSmartTab.this.searchContainer.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
    }


    @Override
    public final View getTabView(final int position) {
        // Delegates to the folder tab, so it can only run after populateTabs has set folderTab.
        return this.folderTab.getTabView(position);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void scrollBy(final int x, final int y) {
        // The relative scroll is measured from scrollOffset, not from the current scrollX, and
        // scrollOffset isn't changed: with it at 300, scrollBy(20, 0) lands at 320 every time it
        // is called.
        this.scrollTo(this.scrollOffset + x, y);
    }

    @Override
    public void scrollTo(final int x, final int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onInterceptHoverEvent(final MotionEvent event) {
        return false;
    }


    @Override
    protected final void onPageScrolled(final int position, final float positionOffset) {
        // scroll the tab strip along with the pages
        final int tabStripChildCount = this.tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
            return;
        }
        final boolean isRtl = RtlViewUtils.isRtl(this);
        final View selectedTitle = this.tabStrip.getChildAt(position);
        int extraOffset = (int) ((RtlViewUtils.width(selectedTitle)
                + RtlViewUtils.horizontalMargins(selectedTitle)) * positionOffset);
        // getChildAt returns null past the last tab. In that case the selected tab's width plus
        // both margins, truncated, stays the offset; otherwise the next tab's width plus start
        // margin, rounded, replaces it.
        final View nextTitle = this.tabStrip.getChildAt(position + 1);
        if (nextTitle != null) {
            extraOffset = Math.round(
                    (RtlViewUtils.width(nextTitle) + RtlViewUtils.marginStart(nextTitle))
                            * positionOffset);
        }
        final View firstTitle = this.tabStrip.getChildAt(0);

        // Since 0.0f == -0.0f in float comparison, an offset of exactly 0 also returns here, so
        // the strip moves only while a page is partly scrolled.
        if (positionOffset <= -0.0f) {
            return;
        }

        if (isRtl) {
            final int firstTitleTotalWidth =
                    RtlViewUtils.width(firstTitle) + RtlViewUtils.marginEnd(firstTitle);
            final int selectedTitleTotalWidth =
                    RtlViewUtils.width(selectedTitle) + RtlViewUtils.marginEnd(selectedTitle);
            // In RTL the base is the selected tab's end edge less its end margin, moved back by
            // extraOffset. It is then shifted by half the width difference from the first tab: a
            // first tab of 936 and a selected one of 144 subtract (936 - 144) / 2 = 396.
            this.scrollOffset =
                    RtlViewUtils.endEdge(selectedTitle, false) - RtlViewUtils.marginEnd(
                            selectedTitle) - extraOffset;

            // Offset the scroll position to center the title.
            this.scrollOffset -= (firstTitleTotalWidth - selectedTitleTotalWidth) / 2;
        } else {
            // In left-to-right layouts the base is the selected tab's start, moved on by
            // extraOffset: offset 0.25 with a 144 px next tab gives base + 36.
            this.scrollOffset =
                    RtlViewUtils.startEdge(selectedTitle, false) + RtlViewUtils.marginStart(selectedTitle);
            this.scrollOffset = this.scrollOffset + extraOffset;
            new StringBuilder("scrollToTab: ").append(this.scrollOffset);
        }

        // The result is applied through scrollTo and kept in scrollOffset for later scrollBy
        // calls.
        this.scrollTo(this.scrollOffset, 0);
    }

}
