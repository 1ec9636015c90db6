/*
 * Runs a weather page: it sets up the forecast list and a presenter, shows the data the presenter
 * delivers, and handles errors, location permission and returns from the location settings screen.
 * initViews must run after the views and the adapter are set. Loading uses loader id 0 with the
 * fragment's arguments as its Bundle: setLoading starts it when absent, and showLoading restarts
 * it. Errors 100 and 101 replace the content with an error layout whose click opens settings,
 * requests permission or refreshes. An empty forecast triggers one automatic reload.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.util.List;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class WeatherFragmentBase extends BaseFragment implements WeatherView {
    FrameLayout rootLayout;
    RecyclerView weatherList;
    SwipeRefreshLayout refreshLayout;
    TextView updateTimeView;
    View footerView;

    ForecastAdapter adapter;
    WeatherLoaderCallbacks presenter;

    LinearLayout contentLayout;
    LinearLayout errorLayout;
    TextView errorTitleView;
    View errorControlLayout;
    TextView errorSummaryView;
    TextView gpsView;
    private Subscription locationSubscription;

    private RxPermissions permissionHelper;
    private int locationRequestCode = 100;
    /**
     * The request code for the location settings screen. onActivityResult compares against it to
     * flag a refresh for onResume.
     */
    private int settingsRequestCode = 101;
    /**
     * Set in onActivityResult and consumed by the next onResume, which clears it before
     * refreshing.
     */
    private boolean returnedFromSettings = false;
    boolean permissionRequested = false;
    /**
     * Records whether the last showLunarDays list was empty. hideLoading reloads once when it is true.
     */
    private boolean dataEmpty = false;
    /**
     * Set by the reload after an empty result, and cleared once a load brings days.
     */
    private boolean emptyRetried = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder().append("onCreate() called with: savedInstanceState = [").append(savedInstanceState).append("]");
        // Reloads the flag that requestLocationPermission saves after each answer.
        permissionRequested = Preferences.getBoolean("we://weather_location.request_permission");
    }

    @Override
    public final void showData(final EventItem object) {
        // Appends a single item, whereas showLunarDays replaces the whole list.
        adapter.addItem((EventItem) object);
    }

    @Override
    protected final void initViews() {
        // Called from injectViews, so every view field and the adapter are already set here.
        permissionHelper = RxPermissions.getInstance(getActivity());

        // A new presenter for each view setup. It gets this fragment as its view and acts as both
        // loader callbacks and refresh listener.
        presenter = new WeatherPresenter2();
        presenter.attachView(this);
        presenter.reset();

        weatherList.setLayoutManager(new LinearLayoutManager(getContext()));
        weatherList.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853);
        // A swipe gesture calls presenter.onRefresh directly.
        refreshLayout.setOnRefreshListener(presenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult() called with: requestCode = [").append(requestCode).append("], resultCode = [").append(resultCode).append("], data = [").append(data).append("]");
        // Only the settings screen that showError starts is handled here; the refresh itself is
        // left to onResume.
        if (requestCode == settingsRequestCode) {
            returnedFromSettings = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder().append("onResume() called ").append(returnedFromSettings);
        // After a return from settings, the content replaces any error layout and a refresh
        // starts, so location is tried again.
        if (returnedFromSettings) {
            returnedFromSettings = false;

            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(true);
            }
            presenter.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter, then loader 0, then any pending permission request.
        presenter.destroy();
        getLoaderManager().destroyLoader(0);
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        if (permissionHelper != null) {
            permissionHelper = null;
        }
    }

    @Override
    public void setLoading(final boolean running) {
        new StringBuilder().append("setLoading() called with: isLoading = [").append(running).append("]");
        // Shows or hides the spinner; only a true value also schedules the loader.
        refreshLayout.setRefreshing(running);
        if (running) {
            // The loader starts 250 ms after the spinner appears. The start is skipped if the
            // fragment has been removed or detached by then.
            refreshLayout.postDelayed(new Runnable() {
                                          @Override
                                          public final void run() {
                                              if (isAdded()) {
                                                  // initLoader reuses loader 0 if it already exists,
                                                  // and uses these arguments only when it creates the
                                                  // loader.
                                                  getLoaderManager().initLoader(0, getArguments(), presenter);
                                              }
                                          }
                                      },
                    250);
        }
    }

    // 100: the location could not be determined, 101: the network request failed
    @Override
    public final void showError(final int id) {
        // On a location failure the code first checks whether any provider is on, then whether
        // both location permissions are granted.
        if (id == 100) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // There are four outcomes. With no provider on, the button offers to enable location.
            // With a provider on and both permissions granted, a reset button opens the same
            // settings screen. With a permission missing, the code asks at once if it never has
            // before, and otherwise shows a grant button.
            if (gpsEnabled || networkEnabled) {
                if (permissionHelper.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    contentLayout.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                    errorTitleView.setText(R.string.weather_location_error);
                    errorSummaryView.setVisibility(View.INVISIBLE);
                    errorControlLayout.setVisibility(View.VISIBLE);
                    gpsView.setText(R.string.weather_reset_gps);
                    // The settings screen starts with settingsRequestCode, so coming back sets
                    // returnedFromSettings and onResume refreshes.
                    RxView.clicks(errorControlLayout).subscribe(new Action1<Void>() {
                        @Override
                        public final void call(final Void aVoid) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, settingsRequestCode);
                        }
                    });
                } else {
                    if (!permissionRequested) {
                        requestLocationPermission();
                    } else {
                        contentLayout.setVisibility(View.INVISIBLE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTitleView.setText(R.string.weather_permission_location_error);
                        errorSummaryView.setVisibility(View.INVISIBLE);
                        errorControlLayout.setVisibility(View.VISIBLE);
                        gpsView.setText(R.string.weather_grant_permission);
                        RxView.clicks(errorControlLayout).subscribe(new Action1<Void>() {
                            @Override
                            public final void call(final Void aVoid) {
                                requestLocationPermission();
                            }
                        });
                    }
                }
            } else {
                contentLayout.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                errorTitleView.setText(R.string.weather_location_error);
                errorSummaryView.setVisibility(View.INVISIBLE);
                errorControlLayout.setVisibility(View.VISIBLE);
                gpsView.setText(R.string.weather_enable_gps);
                RxView.clicks(errorControlLayout).subscribe(new Action1<Void>() {
                    @Override
                    public final void call(final Void aVoid) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, settingsRequestCode);
                    }
                });
            }
        } else if (id == 101) {
            // A network failure replaces the list only when it is empty. With items already shown,
            // a Snackbar reports the error and the items stay.
            if (adapter.getItemCount() == 0) {
                contentLayout.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                errorTitleView.setText(R.string.error_title_network);
                errorSummaryView.setVisibility(View.VISIBLE);
                errorControlLayout.setVisibility(View.INVISIBLE);
                // A click anywhere on the error layout brings the content back and refreshes.
                RxView.clicks(errorLayout).subscribe(new Action1<Void>() {
                    @Override
                    public final void call(final Void aVoid) {
                        new StringBuilder().append("call() called with: aVoid = [").append(aVoid).append("]");
                        contentLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);

                        refreshLayout.setRefreshing(true);
                        presenter.onRefresh();
                    }
                });
            } else {
                Snackbar.make(rootLayout, R.string.error_title_network, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void showEmpty() {
        // Calls the adapter's clearItems, then redraws every row.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void hideLoading() {
        refreshLayout.setRefreshing(false);

        new StringBuilder().append("completed() called ").append(adapter.getItemCount()).append(" == ").append(dataEmpty);
        // An empty result triggers one more refresh. If that load is empty too, no further
        // refresh follows.
        if (dataEmpty && !emptyRetried) {
            // Example: an empty first load sets dataEmpty, and this branch sets emptyRetried and
            // refreshes. If the second load is empty too, the condition is false and nothing more
            // starts. A later non-empty load clears emptyRetried, so a future empty result may
            // retry once again.
            emptyRetried = true;
            new StringBuilder().append("completed() called ").append(dataEmpty);
            refreshLayout.setRefreshing(true);
            presenter.onRefresh();
        }
    }

    @Override
    public final void showDays(final List<DayInfo> days) {
        ForecastAdapter forecastAdapter = this.adapter;
        // Replaces the summaries, then redraws only positions 0 and items.size(); with 5 items
        // that means rows 0 and 5.
        forecastAdapter.summaries.clear();
        forecastAdapter.summaries.addAll(days);
        forecastAdapter.notifyItemChanged(0);
        forecastAdapter.notifyItemChanged(forecastAdapter.items.size());
    }

    @Override
    public final void showCity(final City city)
    {
        // Storing the city in the arguments means later initLoader and showLoading calls pass it
        // to the presenter. getArguments must not be null here.
        getArguments().putSerializable("extra://area", city);
        ForecastAdapter forecastAdapter = this.adapter;
        forecastAdapter.location = city;
        forecastAdapter.notifyItemChanged(0);
    }

    @Override
    public final void showLoading()
    {
        new StringBuilder("reset() called ").append(getArguments());
        new StringBuilder("reset() called ").append(getLoaderManager());
        // Destroying first forces a fresh onCreateLoader with the current arguments; initLoader
        // alone would reuse an existing loader 0.
        getLoaderManager().destroyLoader(0);
        getLoaderManager().initLoader(0, getArguments(), presenter);
    }

    @Override
    public final void showLunarDays(final List<EventItem> days) {
        // An empty list arms the single retry in hideLoading. A non-empty list resets it, so a
        // later empty result can retry again.
        dataEmpty = days.isEmpty();
        if (!dataEmpty) {
            emptyRetried = false;
        }
        ForecastAdapter forecastAdapter = this.adapter;
        forecastAdapter.items.clear();
        forecastAdapter.items.addAll(days);
        // The item count can change, so the whole list is redrawn rather than a few positions.
        forecastAdapter.notifyDataSetChanged();
    }

    private void requestLocationPermission() {
        // ensure emits one Boolean, true only when both location permissions are granted.
        locationSubscription = Observable.just(true)
                .compose(permissionHelper.ensure(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION))
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public final void call(final Boolean granted) {
                                   new StringBuilder().append("call() called with: granted = [").append(granted).append("]");
                                   // Recorded whatever the answer, so later location errors show
                                   // the grant button instead of asking by themselves.
                                   permissionRequested = true;
                                   Preferences.putBoolean("we://weather_location.request_permission", permissionRequested);
                                   if (granted) {
                                       contentLayout.setVisibility(View.VISIBLE);
                                       errorLayout.setVisibility(View.GONE);
                                       if (refreshLayout != null) {
                                           refreshLayout.setRefreshing(true);
                                       }
                                       // Once granted, the content comes back and a refresh
                                       // retries the location.
                                       presenter.onRefresh();
                                   } else {
                                       contentLayout.setVisibility(View.INVISIBLE);
                                       errorLayout.setVisibility(View.VISIBLE);
                                       errorTitleView.setText(R.string.weather_permission_location_error);
                                       errorSummaryView.setVisibility(View.INVISIBLE);
                                       errorControlLayout.setVisibility(View.VISIBLE);
                                       gpsView.setText(R.string.weather_grant_permission);
                                       // Each click asks again, and each call replaces
                                       // locationSubscription.
                                       RxView.clicks(errorControlLayout).subscribe(new Action1<Void>() {
                                           @Override
                                           public final void call(final Void aVoid) {
                                               requestLocationPermission();
                                           }
                                       });
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public final void call(final Throwable throwable) {
                            }
                        },
                        new Action0() {
                            @Override
                            public final void call() {
                            }
                        });
    }
}
