package com.we.search;

import android.text.TextWatcher;
import android.view.View;

/** Drives an app search: typed text filters the view's apps; its buttons show, clear and hide it. */
public interface SearchPresenter extends TextWatcher, View.OnClickListener {
    void attach(SearchView view);

    void detach();

    void reset();

    /** True when back was used here (query cleared or search hidden). */
    boolean back();
}
