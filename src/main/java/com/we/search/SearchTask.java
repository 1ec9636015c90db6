/*
 * Runnable that filters the view's app list by the current query and hands the result to the view
 * on the main thread. Matching ignores case. Titles starting with the query come first, in list
 * order, followed by titles that merely contain it. The presenter posts it after typing pauses and
 * calls clear on reset or detach.
 */
package com.we.search;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.AppInfo;

class SearchTask implements Runnable {

    Editable editable;
    SearchView view;
    ArrayList<AppInfo> results;

    public SearchTask(SearchView view) {
        this.view = view;
    }

    public void setEditable(Editable editable) {
        this.editable = editable;
    }

    @Override
    public void run() {
        // After clear, editable is null, so a run that was already queued does nothing.
        if (editable != null) {
            String query = editable.toString().toLowerCase();
            if (results == null)
                results = new ArrayList<>();
            results.clear();

            // An empty query delivers an empty list, not all apps.
            if (TextUtils.isEmpty(query)) {
                complete();
            } else {


                ArrayList<AppInfo> allApps = view.getAllApps();
                int i = 0;
                for (AppInfo app : allApps) {
                    if (app.title.toString().toLowerCase().startsWith(query)) {
                        // Example: query "ca" over Camera, Pica, Calendar gives Camera, Calendar,
                        // Pica. Prefix matches are inserted at i, so they stay ahead of the
                        // contains-only matches.
                        results.add(i, app);
                        i++;

                    } else if (app.title.toString().toLowerCase().contains(query)) {
                        results.add(app);

                    }
                }
                complete();
            }
        }
    }

    public void complete() {
        if (_isCurrentlyOnMainThread()) {
            // The view receives the task's own list, which the next run clears and refills.
            view.setData(results);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setData(results);
                }
            });
        }
    }

    private boolean _isCurrentlyOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void clear() {
        if (results != null)
            results.clear();
        // Setting results to null makes the next run allocate a fresh list.
        results = null;
        editable = null;
    }
}
