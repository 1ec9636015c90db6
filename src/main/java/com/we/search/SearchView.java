/*
 * Contract the presenter and search task use to read installed apps and update the search screen's
 * results, visibility and clear button.
 */
package com.we.search;

import java.util.ArrayList;

import unnamed.AppInfo;

public interface SearchView {
    ArrayList<AppInfo> getAllApps();

    void setData(ArrayList<AppInfo> list);

    void show();

    void hide();

    void showClear();

    void hideClear();

    void clear();
}
