/*
 * Search bar that inflates its own layout and decides, at construction, which buttons to show and
 * how taps behave. It checks for a global search activity and a voice recognizer. checkUI stores
 * both results in flags that onClick reads, so button visibility and click behaviour come from the
 * same check. Long presses tell an optional listener to hide the search. Attaching to a window
 * re-registers the click handlers and asks SearchController for trending keywords; detaching
 * removes those handlers.
 */
package com.we.search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;

public class SearchBarTopWorkspaceView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Both flags are set once, by checkUI in the constructor. Voice is only evaluated when search
     * is available, so isEnableVoice true implies isEnableSearch true.
     */
    private boolean isEnableSearch = false;
    private boolean isEnableVoice = false;

    private View mBtnSearchEvery;
    private View mBtnSearchVoice;

    public SearchBarTopWorkspaceView(Context context) {
        this(context, null);
    }

    public SearchBarTopWorkspaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarTopWorkspaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is attached to this view, so the findViewById calls below search its inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.search_bar_layout, this, true);

        mBtnSearchEvery = findViewById(R.id.btn_search_every);
        mBtnSearchEvery.setOnClickListener(this);
        mBtnSearchEvery.setOnLongClickListener(this);

        mBtnSearchVoice = findViewById(R.id.btn_search_voice);
        mBtnSearchVoice.setOnClickListener(this);
        mBtnSearchVoice.setOnLongClickListener(this);

        // The bar itself is clickable too, so a tap anywhere on it counts as a search tap (the v
        // == this case in onClick).
        setOnClickListener(this);
        setOnLongClickListener(this);

        // This must run after both buttons are found, because the update methods change their
        // visibility.
        checkUI();
    }

    private void checkUI() {
        isEnableSearch = updateGlobalSearchIcon();

        // With no global search activity, voice stays false and its button has already been hidden
        // by updateGlobalSearchIcon.
        if (isEnableSearch)
            isEnableVoice = updateVoiceSearchIcon(isEnableSearch);
    }

    protected boolean updateGlobalSearchIcon() {
        SearchManager searchManager =
                (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        // A null component means no app handles global search; the bar then hides both buttons and
        // returns false.
        ComponentName activityName = searchManager.getGlobalSearchActivity();
        final boolean visible = activityName != null;
        if (visible) {
            mBtnSearchEvery.setVisibility(VISIBLE);
        } else {
            if (mBtnSearchEvery != null)
                mBtnSearchEvery.setVisibility(GONE);
            if (mBtnSearchVoice != null)
                mBtnSearchVoice.setVisibility(GONE);
        }

        return visible;
    }

    protected boolean updateVoiceSearchIcon(boolean searchVisible) {
        // We only show/update the voice search icon if the search icon is enabled as well
        final ComponentName activityName = ((SearchManager)
                getContext().getSystemService(Context.SEARCH_SERVICE))
                .getGlobalSearchActivity();

        // Resolution order: first the search app's own ACTION_WEB_SEARCH handler, then any handler
        // on the device.
        ComponentName globalSearchActivity = null;
        if (activityName != null) {
            // Check if the global search activity handles voice search
            Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            intent.setPackage(activityName.getPackageName());
            // resolveActivity returns null when no activity in that package accepts the intent,
            // which triggers the fallback below.
            globalSearchActivity = intent.resolveActivity(getContext().getPackageManager());
        }

        // Fallback to the default voice search activity if none was found
        if (globalSearchActivity == null) {
            Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            globalSearchActivity = intent.resolveActivity(getContext().getPackageManager());
        }

        // Only show/update if we have a valid recognizer
        boolean visible = false;
        // Example: a search app is present but no recognizer exists anywhere, so this returns
        // false and hides the voice button. If searchVisible is false, the button is hidden
        // whatever the recognizer lookup found.
        if (searchVisible && globalSearchActivity != null) {
            visible = true;
            if (mBtnSearchVoice != null)
                mBtnSearchVoice.setVisibility(VISIBLE);
        } else {
            if (mBtnSearchVoice != null)
                mBtnSearchVoice.setVisibility(GONE);
        }
        return visible;
    }

    /**
     * Each time the bar shows, the trending keywords are fetched again once their wait is over.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This re-adds the handlers that onDetachedFromWindow removes, so a re-attached bar
        // responds again. The buttons' long-click handlers are set only in the constructor.
        mBtnSearchEvery.setOnClickListener(this);
        mBtnSearchVoice.setOnClickListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        SearchController.getController().requestTrending();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Click handlers are dropped while the view is off-screen and restored on the next attach.
        mBtnSearchEvery.setOnClickListener(null);
        mBtnSearchVoice.setOnClickListener(null);
        setOnClickListener(null);
        setOnLongClickListener(null);
        super.onDetachedFromWindow();
    }

    private IEventSearchListener mListener;

    public void setEventListener(IEventSearchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener the long press is still consumed and does nothing.
        if (mListener != null)
            mListener.hideSearch();
        // Consumed, so lifting the finger starts no search.
        return true;
    }

    public void onClick(View v) {

        // Haptic feedback fires on every tap, even when neither flag is set and nothing starts.
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        // With voice enabled, the bar and search button start text search and the voice button
        // starts voice input. With only search enabled, any tap starts text search. With neither,
        // taps do nothing.
        if (isEnableVoice) {

            if (v == this || v.getId() == R.id.btn_search_every) {

                startSearch(null, false, null, true);

            } else if (v.getId() == R.id.btn_search_voice) {

                startVoice();
            }
        } else if (isEnableSearch) {

            startSearch(null, false, null, true);
        }
    }

    public void startVoice() {
        try {
            final SearchManager searchManager =
                    (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
            ComponentName activityName = searchManager.getGlobalSearchActivity();
            Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            // NEW_TASK lets the intent start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The search app's package is tried first; if it has no handler, the catch retries
            // with no package so any recognizer can take it. A failure in the retry is not caught.
            if (activityName != null) {
                intent.setPackage(activityName.getPackageName());
            }
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    public void startSearch(String initialQuery, boolean selectInitialQuery,
                            Bundle appSearchData, boolean globalSearch) {
        // Nulls are normalised: an empty query adds no QUERY extra later, and a fresh bundle
        // tagged "launcher-search" marks where the search came from.
        if (initialQuery == null) {
            initialQuery = "";
        }

        if (appSearchData == null) {
            appSearchData = new Bundle();
            appSearchData.putString("source", "launcher-search");
        }

        // globalSearch is not read; every call ends in startGlobalSearch.
        startSearch(initialQuery, selectInitialQuery, appSearchData);
    }

    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData) {
        startGlobalSearch(initialQuery, selectInitialQuery, appSearchData);
    }

    private void startGlobalSearch(String initialQuery,
                                   boolean selectInitialQuery, Bundle appSearchData) {
        final SearchManager searchManager =
                (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        ComponentName activityName = searchManager.getGlobalSearchActivity();
        // With no global search app the call returns without starting anything.
        if (activityName == null) {
            return;
        }
        Intent intent = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(activityName);
        // Make sure that we have a Bundle to put source in
        if (appSearchData == null) {
            appSearchData = new Bundle();
        } else {
            // The bundle is copied, so adding the source key never changes the caller's bundle.
            appSearchData = new Bundle(appSearchData);
        }
        // Set source to package name of app that starts global search if not set already
        if (!appSearchData.containsKey("source")) {
            // This only applies when the caller's bundle lacked "source"; calls through the
            // four-argument overload with null data already carry "launcher-search".
            appSearchData.putString("source", getContext().getPackageName());
        }
        intent.putExtra(SearchManager.APP_DATA, appSearchData);
        if (!TextUtils.isEmpty(initialQuery)) {
            intent.putExtra(SearchManager.QUERY, initialQuery);
        }
        if (selectInitialQuery) {
            // EXTRA_SELECT_QUERY is added only when true, so its absence stands for false.
            intent.putExtra(SearchManager.EXTRA_SELECT_QUERY, selectInitialQuery);
        }
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The global search activity could not be started; the search is skipped
        }
    }

    /**
     * These getters report the state computed at construction; it is not refreshed if search apps
     * change later.
     */
    public boolean isEnableSearch() {
        return isEnableSearch;
    }

    public boolean isEnableVoice() {
        return isEnableVoice;
    }

    /**
     * Implemented by the host so a long press on the bar can hide the search.
     */
    public interface IEventSearchListener {
        public void hideSearch();
    }
}
