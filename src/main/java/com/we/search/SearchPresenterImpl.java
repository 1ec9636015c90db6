/*
 * Presenter for the app search screen. It tracks whether the screen is shown (state 1) or hidden
 * (state 2) and drives the view's show, hide and clear-button changes from clicks and text-change
 * callbacks. Typing is debounced by reposting one SearchTask 150 ms after each change. attach
 * creates the task for the view; detach clears both, after which search does nothing until the
 * next attach. The market button opens a fixed store activity from com.android.vending.
 */
package com.we.search;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.talrolor.launcher.R;

public class SearchPresenterImpl implements SearchPresenter {


    /**
     * animatorType holds a pending clear-button change: it is set in beforeTextChanged and
     * consumed in onTextChanged.
     */
    private static final int NONE = -1;
    private static final int HIDE = 0;
    private static final int SHOW = 1;


    /**
     * 2 means hidden and 1 shown; starting at 2 makes the first tap on the edit field show the
     * screen.
     */
    private int state = 2;
    private int animatorType = NONE;
    private SearchView view;
    private SearchTask searchTask;
    private Handler handler;

    @Override
    public void attach(SearchView view) {
        this.view = view;
        searchTask = new SearchTask(view);
    }

    @Override
    public void detach() {
        if (searchTask != null) {
            searchTask.clear();
            searchTask = null;
        }
        this.view = null;
    }

    @Override
    public void reset() {
        if (searchTask != null)
            searchTask.clear();
        // The shown or hidden state survives reset; only the task and the pending clear-button
        // change are dropped.
        animatorType = NONE;
    }

    @Override
    public boolean back() {
        if (searchTask != null) {
            // Back first clears non-empty text; only with empty text does it hide a shown screen.
            // It returns false so the caller handles back otherwise.
            if (searchTask.editable != null && !TextUtils.isEmpty(searchTask.editable.toString())) {
                view.clear();
                return true;
            } else if (state == 1) {
                state = 2;
                view.hide();
                return true;
            }
        }
        return false;
    }

    public void search(final Editable editable) {
        if (handler == null)
            handler = new Handler();
        if (searchTask != null) {
            // Removing the queued run before reposting means only the last edit within 150 ms
            // triggers a search. The one task object is reused, so its editable is replaced even
            // while a run is pending.
            handler.removeCallbacks(searchTask);
            searchTask.setEditable(editable);
            handler.postDelayed(searchTask, 150);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Example: typing into an empty field gives count 0 and after 1, so SHOW. Deleting the
        // last character gives count 1 and after 0, so HIDE. When both are 0, HIDE is checked
        // second and wins.
        if (animatorType != SHOW && count == 0) {
            animatorType = SHOW;
        }

        if (animatorType != HIDE && after == 0) {
            animatorType = HIDE;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Resetting to NONE makes each edit trigger at most one show or hide of the clear button.
        if (animatorType == SHOW) {
            animatorType = NONE;
            if (view != null)
                view.showClear();

        }
        if (animatorType == HIDE) {
            animatorType = NONE;
            if (view != null)
                view.hideClear();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        search(s);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_back:
                if (state == 1) {
                    state = 2;
                    view.hide();
                }
                break;
            case R.id.search_edt:
                if (state == 2) {
                    state = 1;
                    view.show();
                }
                break;
            // The search button acts as a clear button when there is text.
            case R.id.search:
                if (searchTask != null && searchTask.editable != null && !TextUtils.isEmpty(searchTask.editable.toString())) {
                    if (view != null)
                        view.clear();
                }
                break;
            case R.id.market:
                Context context = v.getContext();
                Intent intent= new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                final ComponentName cn = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                intent.setComponent(cn);
                // If that store activity is not installed, the exception is ignored and nothing
                // opens.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                break;
        }
    }
}
