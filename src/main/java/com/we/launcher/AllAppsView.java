/*
 * Shows the launcher's app drawer as a sectioned list with a side index bar, and swaps that list
 * for a search bar and a results grid while a search is open. setApps and setRecent hand lists to
 * the adapter, rebuild its sections and post an index-bar refresh. Scrolling reports the visible
 * section labels to the index bar, and touching a section jumps the list to that section's first
 * row. The search presenter is created in onFinishInflate, attached and detached with the window,
 * and receives the clicks and text changes. mIsShowing keeps show and hide paired, and setData
 * only fills the grid while mState is not LIST.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.search.SearchPresenter;
import com.we.search.SearchPresenterImpl;
import com.we.search.SearchView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.AppInfo;
import unnamed.AppsAdapter;
import unnamed.AppsContainer;
import unnamed.DpConverter;
import unnamed.PagedLayout;

public class AllAppsView extends LinearLayout implements AppsContainer, PagedLayout, AbsListView.OnScrollListener, PagedViewIcon.IconSelectionListener, SearchView {

    private static final AccelerateInterpolator accelerateInterpolator = new
            AccelerateInterpolator(4f);
    private static final DecelerateInterpolator decelerateInterpolator = new
            DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new
            AccelerateDecelerateInterpolator();
    /**
     * The two values mState takes: LIST while the app list shows, SEARCH from show until hide.
     */
    private final static int LIST = 2;
    private final static int SEARCH = 1;
    private Launcher mLauncher;
    /**
     * Created in init, so it already exists when onFinishInflate binds it to the list view.
     */
    AppsAdapter mAdapter;
    /**
     * Reused buffer of the labels of the rows on screen, emptied and refilled on every scroll
     * callback.
     */
    private ArrayList<String> mCurrentSections;
    private PinnedHeaderListView mListView;
    private IndexBarView mIndexBar;
    private View mSearchContainer;
    private AppsCustomizeCellLayout mSearchResultLayout;
    private LayoutInflater mInflater;
    private int mIconsPerRow;
    private int mIconSize;
    private int mSearchMargin;
    private ImageView mSearchBackButton;
    private ImageView mMarketButton;
    private LinearLayout mSearchContent;
    private ImageView mSearchButton;
    private EditText mSearchEdit;
    /**
     * Last icon pressed in the search results; pressing another clears this one's selection first.
     */
    private PagedViewIcon mActiveIcon;
    /**
     * Both sets are built once in onFinishInflate and restarted on each show and hide.
     */
    AnimatorSet mSearchShowAnimator;
    AnimatorSet mSearchHideAnimator;
    SearchPresenter mSearchPresenter;
    private int mState = LIST;
    private boolean mIsShowing = false;
    /**
     * Set by show and cleared by its delayed runnable just before it starts the show animation.
     */
    private boolean mShowPending = false;


    /**
     * Every constructor calls init, so the launcher, inflater, adapter and section buffer exist
     * before inflation finishes.
     */
    public AllAppsView(Context context) {
        super(context);
        init(context);
    }

    public AllAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AllAppsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onFinishInflate() {
        // Expects the inflated layout to contain every id looked up here; the casts fail if a view
        // has another type.
        super.onFinishInflate();

        mSearchContainer = findViewById(R.id.all_apps_search);
        mSearchResultLayout = (AppsCustomizeCellLayout) findViewById(R.id.search_result);
        mListView = (PinnedHeaderListView) findViewById(R.id.all_apps_content);
        // Inflated with the list as parent only for layout params, not attached; the list view
        // takes it over.
        View indexBar = LayoutInflater.from(getContext()).inflate(R.layout.indexbar_view, mListView, false);
        mIndexBar = (IndexBarView) indexBar;
        mListView.setIndexBarView(mIndexBar);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        mIconsPerRow = DeviceInfo.getInstance().iconsPerRow;
        mIconSize = getResources().getDimensionPixelOffset(R.dimen.app_icon_size);
        mSearchMargin = getResources().getDimensionPixelOffset(R.dimen.apps_customize_search_bar_margin);
        mSearchBackButton = (ImageView) findViewById(R.id.search_back);
        mMarketButton = (ImageView) findViewById(R.id.market);
        mSearchContent = (LinearLayout) findViewById(R.id.search_content);
        mSearchButton = (ImageView) findViewById(R.id.search);
        mSearchEdit = (EditText) findViewById(R.id.search_edt);
        mSearchPresenter = new SearchPresenterImpl();

        // One presenter handles every click and text change from the search bar.
        mSearchBackButton.setOnClickListener(mSearchPresenter);
        mMarketButton.setOnClickListener(mSearchPresenter);
        mSearchButton.setOnClickListener(mSearchPresenter);
        mSearchEdit.setOnClickListener(mSearchPresenter);
        // the tap that only focuses the field (no click in touch mode) opens the search too
        mSearchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on the finger lifting while the field still lacks focus; returning
                // false lets the EditText still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    mSearchPresenter.onClick(v);
                }
                return false;
            }
        });
        mSearchEdit.addTextChangedListener(mSearchPresenter);

        // Created only if absent; the animators built below are then added to it.
        if (mSearchShowAnimator == null) {
            mSearchShowAnimator = AnimUtils.createAnimatorSet();
        }
        // Show: the market button slides right by one icon size, the text area right by one icon
        // size less 8 dp, and the back button slides in to 0. With a 48 px icon at density 2 the
        // text area ends 48 - 16 = 32 px right.
        final ObjectAnimator back = AnimUtils.animate(mSearchBackButton,
                PropertyValuesHolder.ofFloat("translationX", 0));
        back.setDuration(150);
        back.setInterpolator(decelerateInterpolator);

        final ObjectAnimator moreActions = AnimUtils.animate(mMarketButton,
                PropertyValuesHolder.ofFloat("translationX", mIconSize));
        moreActions.setDuration(150);
        moreActions.setInterpolator(decelerateInterpolator);

        final ObjectAnimator editContent = AnimUtils.animate(mSearchContent,
                PropertyValuesHolder.ofFloat("translationX", mIconSize - DpConverter.dpToPx(8f)));
        editContent.setDuration(150);
        editContent.setInterpolator(decelerateInterpolator);

        // The market button and text area start at once, the back button 50 ms later, so each
        // finishes by 200 ms.
        mSearchShowAnimator.play(moreActions).after(0);
        mSearchShowAnimator.play(back).after(50);
        mSearchShowAnimator.play(editContent).after(0);

        mSearchShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator anim) {
                // Hardware layers are used only while the set runs and are dropped in
                // onAnimationEnd.
                mSearchBackButton.setLayerType(LAYER_TYPE_HARDWARE, null);
                mSearchContent.setLayerType(LAYER_TYPE_HARDWARE, null);
                mSearchBackButton.setVisibility(VISIBLE);
                // Placed one icon width left before its delayed slide, so the back button enters
                // from off its own edge to 0.
                mSearchBackButton.setTranslationX(-mIconSize);
            }

            @Override
            public final void onAnimationEnd(Animator anim) {
                mSearchBackButton.setLayerType(LAYER_TYPE_NONE, null);
                mSearchContent.setLayerType(LAYER_TYPE_NONE, null);
            }
        });

        if (mSearchHideAnimator == null) {
            mSearchHideAnimator = AnimUtils.createAnimatorSet();
        }
        // Hide reverses show: back button out to minus one icon size, market button and text area
        // back to 0.
        final ObjectAnimator backHide = AnimUtils.animate(mSearchBackButton,
                PropertyValuesHolder.ofFloat("translationX", -mIconSize));
        backHide.setDuration(150);
        backHide.setInterpolator(decelerateInterpolator);

        final ObjectAnimator moreActionsHide = AnimUtils.animate(mMarketButton,
                PropertyValuesHolder.ofFloat("translationX", 0));
        moreActionsHide.setDuration(250);
        moreActionsHide.setInterpolator(decelerateInterpolator);

        final ObjectAnimator editContentHide = AnimUtils.animate(mSearchContent,
                PropertyValuesHolder.ofFloat("translationX", 0));
        editContentHide.setDuration(150);
        editContentHide.setInterpolator(decelerateInterpolator);

        // Back button and text area start at 100 ms and end at 250 ms; the market button starts at
        // 150 ms and runs 250 ms, ending at 400 ms.
        mSearchHideAnimator.play(moreActionsHide).after(150);
        mSearchHideAnimator.play(backHide).after(100);
        mSearchHideAnimator.play(editContentHide).after(100);

        mSearchHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator anim) {
                mSearchBackButton.setLayerType(LAYER_TYPE_HARDWARE, null);
                mSearchContent.setLayerType(LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public final void onAnimationEnd(Animator anim) {
                mSearchBackButton.setLayerType(LAYER_TYPE_NONE, null);
                mSearchContent.setLayerType(LAYER_TYPE_NONE, null);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        // The context must be the Launcher activity, or this cast throws.
        mLauncher = (Launcher) context;
        mInflater = LayoutInflater.from(mLauncher);
        mAdapter = new AppsAdapter(mLauncher);
        mCurrentSections = new ArrayList<>();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Refreshes the list each time the view is attached to a window.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mSearchPresenter != null) {
            // Presenter is null when attach happens before onFinishInflate, as for a view built in
            // code.
            mSearchPresenter.attach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mSearchPresenter != null) {
            // Balances attach, so the presenter drops this view while it is off screen.
            mSearchPresenter.detach();
        }
    }

    /**
     * This view holds no paged cells of its own, so it reports no children and removes nothing.
     */
    @Override
    public int getPageChildCount() {
        return 0;
    }

    @Override
    public final void removeAllViewsOnPage() {

    }

    /**
     * Keeps the given list by reference and sorts it in place, so the caller's list is reordered
     * too.
     */
    public void setApps(ArrayList<AppInfo> apps) {
        AppsAdapter adapter = mAdapter;
        // The previous list is emptied before it is dropped, so any other holder of it sees it
        // empty.
        if (adapter.allApps != null) {
            adapter.allApps.clear();
            adapter.allApps = null;
        }
        adapter.allApps = apps;
        // Sort by name, then rebuild the section index
        Collections.sort(adapter.allApps, LauncherModel.getAppNameComparator());
        // Sections must be rebuilt after sorting, since they are taken from the sorted order.
        adapter.rebuildSections();
        updateIndexBar();
    }

    final void updateIndexBar() {
        // Posted, so the refresh runs on the UI thread after the current work, using the sections
        // just rebuilt.
        post(new Runnable() {
            @Override
            public final void run() {
                mAdapter.notifyDataSetChanged();
                IndexBarView indexBar = mIndexBar;
                ArrayList<String> labels = mAdapter.sectionLabels;
                // Copies the labels rather than sharing the adapter's list, and makes this view
                // the index bar's touch listener.
                indexBar.sections.clear();
                indexBar.sections.addAll(labels);
                indexBar.sectionListener = AllAppsView.this;
                indexBar.topPadding = indexBar.context.getResources().getDimension(R.dimen.index_bar_view_margin);
                // A new paint is built and the typeface reloaded from assets on every refresh.
                indexBar.paint = new Paint();
                Typeface typeface = Typeface.createFromAsset(indexBar.getContext().getAssets(), "fonts/regular.ttf");
                indexBar.paint.setColor(-6710887);
                indexBar.paint.setAntiAlias(true);
                indexBar.paint.setTextSize(indexBar.context.getResources().getDimension(R.dimen.index_bar_view_text_size));
                indexBar.paint.setTypeface(typeface);
            }
        });
    }

    @Override
    public final void onSectionTouched(float v, int sectionIndex) {
        // Maps a section to the adapter row where it starts; sectionIndex must lie within
        // sectionStarts or get throws. The float argument is not used.
        int index = mAdapter.sectionStarts.get(sectionIndex);
        mListView.setSelection(index);
    }

    @Override
    public void show() {
        // Repeated calls do nothing until hide has run.
        if (!mIsShowing) {
            mIsShowing = true;
            mState = SEARCH;
            mSearchContainer.setVisibility(VISIBLE);
            mListView.setVisibility(GONE);

            mSearchEdit.setCursorVisible(true);
            // Focus comes before showSoftInput because the keyboard attaches to the focused field.
            mSearchEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mSearchEdit, 0);

            mShowPending = true;
            // The bar animation waits 100 ms, after the container becomes visible and the keyboard
            // request.
            postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (mShowPending) {
                        mShowPending = false;
                        if (mSearchShowAnimator != null) {
                            mSearchShowAnimator.start();
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    public void clear() {
        // Posted to run after pending work; emptying the text also fires the presenter's text
        // watcher.
        post(new Runnable() {
            @Override
            public final void run() {
                mSearchResultLayout.removeAllViews();
                mSearchEdit.setText("");
            }
        });
    }

    @Override
    public void showClear() {
        // Pops the search button from nothing to full size over 150 ms and swaps its image at 75
        // ms, halfway through.
        final AnimatorSet animator = AnimUtils.createAnimatorSet();
        final ObjectAnimator scaleX = AnimUtils.animate(mSearchButton, PropertyValuesHolder.ofFloat("scaleX", 0f, 1f));
        scaleX.setDuration(150);
        final ObjectAnimator scaleY = AnimUtils.animate(mSearchButton, PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        scaleY.setDuration(150);
        // play without after starts both scales together.
        animator.play(scaleX);
        animator.play(scaleY);
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                mSearchButton.setImageResource(R.drawable.ic_clear_search_selector);
            }
        }, 75);
        animator.start();
    }

    @Override
    public void hideClear() {
        // Same pop as showClear, but back to the magnifier image.
        final AnimatorSet animator = AnimUtils.createAnimatorSet();
        final ObjectAnimator scaleX = AnimUtils.animate(mSearchButton, PropertyValuesHolder.ofFloat("scaleX", 0f, 1f));
        scaleX.setDuration(150);
        final ObjectAnimator scaleY = AnimUtils.animate(mSearchButton, PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        scaleY.setDuration(150);
        animator.play(scaleX);
        animator.play(scaleY);
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                mSearchButton.setImageResource(R.drawable.search_magnifier);
            }
        }, 75);
        animator.start();
    }

    @Override
    public void setData(ArrayList<AppInfo> results) {
        // Results are dropped while the list state is active.
        if (mState != LIST) {
            mSearchResultLayout.removeAllViews();

            int countX = (int) App.getInstance().grid.profile.numColumns;
            // Rows are ceil(results / columns) but at least one, so an empty result still has a
            // one-row grid. With 9 results and 4 columns, ceil(2.25) = 3 rows.
            final int rows = Math.max(1, (int) Math.ceil(results.size() * 1f / countX));
            mSearchResultLayout.setGridSize(countX, rows);
            AppInfo info;
            for (int i = 0; i < results.size(); i++) {
                // Fills row by row: with 4 columns, result 6 lands at x 2, y 1.
                int x = i % countX;
                int y = i / countX;
                info = results.get(i);
                // Writes the cell position into the AppInfo itself.
                info.cellX = x;
                info.cellY = y;
                PagedViewIcon view = (PagedViewIcon) mInflater.inflate(R.layout.apps_customize_application, null);
                view.applyFromAppInfo(info, false, this);
                // The launcher handles taps and long presses on result icons.
                view.setOnClickListener(mLauncher);
                view.setOnLongClickListener(mLauncher);
                CellLayout.LayoutParams flp = new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY);
                // Index -1 appends the icon; its child id is the app id cast to int.
                mSearchResultLayout.addViewToCellLayout(view, -1,
                        (int) info.id, flp, true);
            }
            mSearchResultLayout.enableHardwareLayer(true);
        }
    }

    @Override
    public ArrayList<AppInfo> getAllApps() {
        return mAdapter.allApps;
    }

    @Override
    public void hide() {
        // Repeated calls do nothing until show has run again.
        if (mIsShowing) {
            mIsShowing = false;

            if (mSearchEdit != null) {
                final InputMethodManager inputManager = (InputMethodManager)
                        mLauncher.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard through the field's window token before the field loses
                // focus.
                inputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                mSearchEdit.setCursorVisible(false);

                // When the field held text, the button image is set back to the magnifier before
                // the text is emptied.
                if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                    mSearchButton.setImageResource(R.drawable.search_magnifier);
                }
                // Emptying the text here also fires the presenter's text watcher.
                mSearchEdit.setText("");
                mSearchEdit.setHint(R.string.apps_customize_search_hint);
                mSearchEdit.clearFocus();
            }

            if (mSearchHideAnimator != null) {
                mSearchHideAnimator.start();
            }
            // The state returns to LIST, so a late setData is ignored.
            mState = LIST;
            mSearchContainer.setVisibility(GONE);
            // Posts the removal of results and a second empty setText.
            clear();
            mListView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        super.setLayerType(layerType, paint);
    }

    @Override
    public final void onIconPressed(PagedViewIcon v) {
        if (mActiveIcon != null) {
            mActiveIcon.clearSelection();
        }

        // Only the most recent press stays selected.
        mActiveIcon = v;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Labels are gathered for rows firstVisibleItem through firstVisibleItem +
        // visibleItemCount - 1, e.g. rows 3 to 6 for 3 and 4.
        mCurrentSections.clear();
        for (int index = firstVisibleItem; index <= (firstVisibleItem + visibleItemCount) - 1; index++) {
            // Skips positions outside the adapter and rows with no section or an empty label.
            if ((index >= 0) && (index < mAdapter.getCount())) {
                final AppsAdapter.Section section = mAdapter.getSection(index);
                if (section != null) {
                    final String sectionName = section.label;
                    if (!TextUtils.isEmpty(sectionName)) {
                        mCurrentSections.add(sectionName);
                    }
                }
            }
        }
        if (mIndexBar != null) {
            mIndexBar.setListCurrentSections(mCurrentSections);
        }
    }

    /**
     * Keeps the given list by reference and rebuilds the rows and the index, the recent row first.
     */
    public void setRecent(ArrayList<AppInfo> recents) {
        AppsAdapter adapter = mAdapter;
        // Unlike setApps, the list is neither sorted nor cleared beforehand.
        adapter.filteredApps = recents;
        adapter.rebuildSections();
        updateIndexBar();
    }

    /** The app last pressed here, in the search results while they show, else in the list. */
    PagedViewIcon getSelectedIcon() {
        return mActiveIcon != null && mActiveIcon.isShown() ? mActiveIcon : mAdapter.activeIcon;
    }
}
