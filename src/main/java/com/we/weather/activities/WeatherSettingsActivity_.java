/*
 * Subclass that binds views for the location settings screen, adds the temperature-unit popup and
 * offers an IntentBuilder to start the screen. onCreate creates the adapter, registers with its
 * own InjectionHelper, and then sets the layout. Each setContentView overload asks viewBinder to
 * inject into this activity once the layout exists. injectViews looks up the views, wires the
 * popup and ends with initView, so the base class setup runs only after its fields are filled. The
 * popup stores the chosen unit in Preferences, and on dismissal it refreshes the label and the
 * list from WeatherManager.
 */
package com.we.weather.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.IntentBuilderBase;
import unnamed.LocationAreaListAdapter;
import unnamed.Preferences;
import unnamed.StartedIntent;
import unnamed.ViewFinder;
import unnamed.WeatherManager;

public final class WeatherSettingsActivity_ extends WeatherSettingsActivity
    implements ViewFinder, Injectable
{

    /**
     * One binder per activity instance, used by every setContentView overload.
     */
    private final InjectionHelper viewBinder = new InjectionHelper();



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This binder is swapped in as the current one only while registering and while
        // super.onCreate runs, and the previous one is restored afterwards.
        InjectionHelper previousBinder = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        // Created before super.onCreate and setContentView because initView, which injection
        // reaches, hands it to the list.
        adapter = LocationAreaListAdapter.create(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(previousBinder);
        setContentView(R.layout.weather_setting_activity);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Injection follows super so the new layout's views can be found.
        super.setContentView(layoutResID);
        viewBinder.inject(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.inject(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewBinder.inject(this);
    }

    @Override
    public void injectViews(ViewFinder finder) {
        // These ids must exist in weather_setting_activity or the fields stay null and initView
        // fails.
        listView = ((ListView) finder.findViewById(R.id.location_lv));
        temperatureText = ((TextView) finder.findViewById(R.id.temperature_tv));
        toolbar = ((Toolbar) finder.findViewById(R.id.toolbar));
        {
            View view = finder.findViewById(R.id.temperature_ll);
            // A layout without temperature_ll simply gets no unit popup.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final WeatherSettingsActivity activity = WeatherSettingsActivity_.this;
                        if (view.getId() == R.id.temperature_ll) {
                            View popup = LayoutInflater.from(activity).inflate(R.layout.weather_temperatre_popup, null);
                            // The dialog is kept on the activity so onDestroy can dismiss it.
                            activity.dialog = new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                                    .setTitle(activity.getString(R.string.weather_temperature_unit)).setCancelable(true)
                                    .setView(popup).create();
                            View.OnClickListener unitClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id = v.getId();
                                    // 1 = Celsius, 2 = Fahrenheit
                                    if (id == R.id.celsius_tv) {
                                        Preferences.getInstance().putInt("we://weather_temperature", 1);
                                    }
                                    if (id == R.id.fahrenheit_tv) {
                                        Preferences.getInstance().putInt("we://weather_temperature", 2);
                                    }
                                    activity.dialog.dismiss();
                                }
                            };
                            popup.findViewById(R.id.celsius_tv).setOnClickListener(unitClickListener);
                            popup.findViewById(R.id.fahrenheit_tv).setOnClickListener(unitClickListener);
                            activity.dialog.show();
                            // The listener is set after show but still fires on dismissal. Because
                            // the dialog is cancelable, tapping outside also refreshes the label,
                            // here with the unchanged unit.
                            activity.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    int unit = WeatherManager.getInstance().getTemperatureUnit();
                                    if (unit == 1) {
                                        activity.temperatureText.setText(R.string.weather_temperatre_celsius);
                                    }
                                    if (unit == 2) {
                                        activity.temperatureText.setText(R.string.weather_temperatre_fahrenheit);
                                    }
                                    // Rows are redrawn so they reflect the current unit.
                                    activity.adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                });
            }
        }
        // Runs last, after all fields and the popup handler are in place.
        initView();
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Starts the screen for a result from whichever starter is set. The support fragment is tried
     * first, then the platform fragment, then an Activity context; any other context gets a plain
     * start.
     */
    public static final class IntentBuilder
        extends IntentBuilderBase<IntentBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, WeatherSettingsActivity_ .class);
        }

        @Override
        public StartedIntent startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, options);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, options);
                    } else {
                        // With a non-Activity context, requestCode is dropped and no result comes
                        // back.
                        context.startActivity(intent, options);
                    }
                }
            }
            return new StartedIntent(context);
        }

    }

}
