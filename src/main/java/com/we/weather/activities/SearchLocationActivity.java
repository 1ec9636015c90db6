/*
 * Lets the user pick a city for weather, either from a grid of suggested cities or from search
 * results. A CitySearchPresenter, held through the AreaPickerView type, receives searches and
 * picks. It calls back through the CitySearchView methods to add suggestions or results, set the
 * MultiStateView state and close the screen. searchMode switches between the suggestion grid and
 * the result list and decides what back does. SearchLocationActivity_ sets every view field and
 * both adapters before initView runs.
 */
package com.we.weather.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.we.base.main.BaseActivity;
import com.we.base.widget.MultiStateView;

import unnamed.AreaPickerView;
import unnamed.City;
import unnamed.CitySearchPresenter;
import unnamed.CitySearchView;
import unnamed.ItemClickListener;
import unnamed.SearchResultAdapter;
import unnamed.SuggestLocationAdapter;
import com.jakewharton.rxbinding.view.RxView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchLocationActivity extends BaseActivity implements CitySearchView {

    FrameLayout rootLayout;
    EditText searchEdit;
    ImageView searchIcon;
    Toolbar toolbar;
    GridView suggestGrid;
    RecyclerView resultList;
    TextView summaryText;
    MultiStateView stateView;

    SearchResultAdapter resultAdapter;

    SuggestLocationAdapter suggestAdapter;

    /**
     * Set when the search field is tapped, cleared when back leaves search mode with an empty
     * field.
     */
    boolean searchMode;

    private AreaPickerView presenter;
    View loadingView;

    /**
     * Skips cities already in the grid, judged by List.contains and so by City.equals.
     */
    @Override
    public final void showData(City object) {
        final City city = (City) object;
        final SuggestLocationAdapter adapter = suggestAdapter;
        if (!adapter.items.contains(city)) {
            adapter.items.add(city);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs every injected view and both adapters set; the presenter is attached and reset before
     * any listener can call it.
     */
    @Override
    protected final void initView() {
        searchIcon.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        this.presenter = new CitySearchPresenter();
        presenter.attachView(this);
        presenter.reset();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        suggestGrid.setAdapter(suggestAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(resultAdapter);
        // The grid click position indexes suggestAdapter, and the picked City goes to the
        // presenter.
        RxAdapterView.itemClicks(this.suggestGrid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                final City item = (City) suggestAdapter.getItem(integer);
                presenter.onAreaPicked(item);
            }
        });
        // Any change of scroll state, including its start, hides the keyboard.
        suggestGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        resultAdapter.listener = new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final City city = (City) resultAdapter.getItem(position);
                presenter.onAreaPicked(city);
            }
        };
        resultList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();
            }
        });
        // Shows the keyboard and swaps the suggestion grid for the state view. The summary is
        // hidden only while there are no results, so a list from an earlier search keeps its
        // summary.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setFocusable(true);
                searchEdit.setCursorVisible(true);
                searchEdit.requestFocus();
                final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                if (resultAdapter.getItemCount() == 0) {
                    summaryText.setVisibility(View.GONE);
                }
                suggestGrid.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                searchMode = true;
            }
        });
        // the tap that only focuses the field (no click in touch mode) enters search mode too
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
                    v.callOnClick();
                }
                // Returning false lets the EditText still handle the touch itself, which focuses
                // it and places the cursor.
                return false;
            }
        });
        stateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the results area hide the keyboard; returning false lets the list
                // below still scroll and take clicks.
                hideKeyboard();
                return false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only editor action 3 starts a search; for any other action it returns false,
                // leaving the default handling in place.
                if (actionId == 3) {
                    final String trim = searchEdit.getText().toString().trim();
                    presenter.onSearch(trim);
                    handle = true;
                }

                return handle;
            }
        });
        RxView.clicks(searchIcon).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The icon sends the same trimmed text as the keyboard action; an empty field is
                // sent as an empty string.
                final String trim = searchEdit.getText().toString().trim();
                presenter.onSearch(trim);
            }
        });
    }

    /**
     * Back works in steps: in search mode with text, it first clears the text and results; a
     * second back, with the field now empty, restores the grid and summary; outside search mode it
     * closes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        if (searchMode) {
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                searchEdit.setText("");
                resultAdapter.clearItems();
                resultAdapter.notifyDataSetChanged();
            } else {
                suggestGrid.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                summaryText.setText(R.string.suggest_location_city);
                summaryText.setVisibility(View.VISIBLE);
                searchMode = false;
            }
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void setLoading(boolean b) {
        loadingView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void showError(int code) {
        // Whatever dismisses the snackbar, the screen then closes with RESULT_OK.
        final Snackbar snackbar = Snackbar.make(rootLayout, R.string.error_title_network, Snackbar.LENGTH_LONG);
        snackbar.setCallback(new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                setResult(RESULT_OK);
                finish();
            }
        });
        snackbar.show();
    }

    /**
     * The presenter ends the screen through this call, reporting RESULT_OK.
     */
    @Override
    public final void hideLoading() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void showEmpty() {
        // Only the result items are cleared; the state view is left as it was.
        resultAdapter.clearItems();
    }

    @Override
    public final void addCity(City city) {
        resultAdapter.addItem(city);
    }

    /**
     * Removes nothing; it sets EMPTY when there are no results and CONTENT otherwise.
     */
    @Override
    public final void clearCities() {
        if (resultAdapter.getItemCount() == 0) {
            stateView.setState(MultiStateView.ViewState.EMPTY);
        } else {
            stateView.setState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * Like clearCities, but zero results shows the network error state.
     */
    @Override
    public final void refresh() {
        if (resultAdapter.getItemCount() == 0) {
            stateView.setState(MultiStateView.ViewState.ERROR_NETWORK);
        } else {
            stateView.setState(MultiStateView.ViewState.CONTENT);
        }
    }
}
