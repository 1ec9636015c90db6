/*
 * Subclass that binds views for ChangeChargeActivity and builds intents to launch it. onCreate
 * installs its own InjectionHelper for the duration of super.onCreate and registers this activity,
 * then restores the previous helper and sets the layout. Every setContentView overload passes the
 * activity to helper.inject. injectViews binds listView and the optional close button and only
 * then calls setupViews, so listView is set before the SIM callback uses it. IntentBuilder starts
 * the activity from a support fragment, framework fragment, activity or plain context.
 */
package com.we.pay.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.IntentBuilderBase;
import unnamed.Preferences;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

public final class ChangeChargeActivity_ extends ChangeChargeActivity implements ViewFinder, Injectable {
    private final InjectionHelper helper = new InjectionHelper();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replace returns the helper it displaced, which is put back right after super.onCreate so
        // the swap covers only that call.
        InjectionHelper previousHelper = InjectionHelper.replace(this.helper);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(previousHelper);
        // Called after the helper is restored; the overridden setContentView then injects through
        // this activity's own helper.
        setContentView(R.layout.pay_change_charge_activity);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.helper.inject(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.helper.inject(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.helper.inject(this);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public final void injectViews(ViewFinder finder) {
        // Must come before setupViews, which relies on listView being bound when the SIM callback
        // runs.
        this.listView = (ListView) finder.findViewById(R.id.listview);
        View closeButton = finder.findViewById(R.id.close);
        // The close view is optional; layouts without it get no close action.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Ask before turning the charge pack off for this SIM
                    new AlertDialog.Builder(ChangeChargeActivity_.this, R.style.AppTheme_AlertDialog)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Writes false to the same enable key that confirming a
                                    // package sets to true in ChangeChargeActivity.
                                    Preferences.getInstance().putBoolean("cyber://enable_charge_sim:" + key, false);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .setTitle(R.string.close_change_pack_title)
                            .setMessage(R.string.close_change_pack_message)
                            .setCancelable(true)
                            .create()
                            .show();
                }
            });
        }
        // Runs last so the toolbar and list views exist when setupViews configures them.
        setupViews();
    }

    public static final class IntentBuilder extends IntentBuilderBase<IntentBuilder> {
        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, ChangeChargeActivity_.class);
        }

        @Override
        public final StartedIntent startForResult(int requestCode) {
            // Launchers are tried in order: support fragment, framework fragment, Activity, then
            // any other context. The last case uses startActivity, so no result comes back and
            // requestCode is unused.
            if (this.supportFragment_ != null) {
                // The support fragment call passes no options bundle.
                this.supportFragment_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.options);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.options);
            } else {
                this.context.startActivity(this.intent, this.options);
            }
            return new StartedIntent(this.context);
        }
    }
}
