/*
 * Lists the user's saved weather locations and returns the one picked to whoever started this
 * screen. initView wires the toolbar, the "add location" footer, the list and the loader. One
 * HourlyLoader instance serves as both the loader callbacks and the adapter's listener, and
 * results come back through the HourlyView methods, which rewrite the adapter's list. Tapping a
 * row, or backing out after a location was added, returns a list index under the "data" extra.
 * onActivityResult only raises a flag; the next showDays turns that flag into the selected index.
 */
package com.we.weather.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import java.util.ArrayList;

import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import unnamed.DayInfo;
import unnamed.HourlyLoader;
import unnamed.HourlyLoaderCallbacks;
import unnamed.HourlyView;
import unnamed.LocationAreaListAdapter;
import unnamed.WeatherManager;

public class WeatherSettingsActivity extends BaseActivity implements HourlyView {

    /**
     * Created in initView, shared with the adapter and loader 0, and released in onDestroy.
     */
    private HourlyLoaderCallbacks mLoaderCallbacks;

    protected Toolbar toolbar;

    protected ListView listView;

    protected TextView temperatureText;

    /**
     * Assigned by the subclass before onCreate runs, so initView can rely on it being non-null.
     */
    protected LocationAreaListAdapter adapter;
    /**
     * -1 means nothing has been chosen yet; onBackPressed sets a result only for values of 0 or
     * more.
     */
    private int mCurrentPage = -1;
    AlertDialog dialog;


    /**
     * Needs toolbar, listView, temperatureText and adapter already bound, so it must run only
     * after the views are injected.
     */
    protected final void initView() {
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
        // The same callbacks object goes to the adapter and to the loader, so row actions and
        // loading results pass through one place.
        mLoaderCallbacks = new HourlyLoader();
        mLoaderCallbacks.attachView(this);
        adapter.listener = mLoaderCallbacks;
        View footer = LayoutInflater.from(this).inflate(R.layout.weather_setting_location_footer, null);
        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(footer);
        RxView.clicks(footer).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // request code 1: a location was added
                SearchLocationActivity_.builder(WeatherSettingsActivity.this).startForResult(1);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row position, counted from 0, is returned as the chosen index, and the
                // screen closes at once.
                Intent intent = new Intent();
                intent.putExtra("data", position);
                WeatherSettingsActivity.this.setResult(Activity.RESULT_OK, intent);
                WeatherSettingsActivity.this.finish();
            }
        });
        // 1 = Celsius, 2 = Fahrenheit
        int  unit = WeatherManager.getInstance().getTemperatureUnit();
        // Any unit other than 1 or 2 leaves the label as it is in the layout.
        if(unit == 1){
            temperatureText.setText(R.string.weather_temperatre_celsius);
        }
        if(unit == 2){
            temperatureText.setText(R.string.weather_temperatre_fahrenheit);
        }
        // Loader id 0 must match the id destroyed in onDestroy.
        getSupportLoaderManager().initLoader(0, null, mLoaderCallbacks);
    }

    /**
     * Set when a search returns successfully and consumed by the next showDays.
     */
    protected boolean awaitingResult = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder("onActivityResult() called with: requestCode = [").append(requestCode).append("], resultCode = [")
                .append(resultCode).append("], data = [").append(data).append("]");
        // Cancelled or failed results are ignored, as is any request code other than 1.
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    // request code used when starting SearchLocationActivity
                    case 1:
                        awaitingResult = true;
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        new StringBuilder("onBackPressed() called : ").append(mCurrentPage);
        // For example, after adding a third location showDays sets 2, so back returns data=2; with
        // -1 no result is set and the caller gets the default cancelled result.
        if(mCurrentPage >= 0){
            Intent intent = new Intent();
            intent.putExtra("data", mCurrentPage);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so an open unit popup does not outlive the activity's
        // window.
        mLoaderCallbacks.destroy();
        getSupportLoaderManager().destroyLoader(0);
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void showError(int message) {

    }

    @Override
    public void showData(DayInfo data) {
        DayInfo location = (DayInfo) data;
        LocationAreaListAdapter adapter = this.adapter;
        // Appends one location to the current list instead of replacing it.
        adapter.locations.add(location);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {
        LocationAreaListAdapter adapter = this.adapter;
        adapter.locations.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDays(ArrayList<DayInfo> locations) {
        LocationAreaListAdapter adapter = this.adapter;
        // Replaces the whole list, so repeated loads never duplicate rows.
        adapter.locations.clear();
        adapter.locations.addAll(locations);
        adapter.notifyDataSetChanged();
        // For example, 4 locations after an add give mCurrentPage 3, the last row; clearing the
        // flag keeps later reloads from moving the selection.
        if(awaitingResult){
            awaitingResult = false;
            mCurrentPage = locations.size() - 1;
        }
        new StringBuilder("addDatas() called with: mCurrentPage = [").append(mCurrentPage).append("]");
    }
}
