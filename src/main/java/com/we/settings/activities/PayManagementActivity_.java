/*
 * Subclass that binds the layout's views into the parent's fields and provides a builder for
 * launch intents. onCreate makes its own InjectionHelper current around super.onCreate, restores
 * the previous one, then sets the pay management layout. Each setContentView overload hands the
 * activity to the helper once the content is in place. injectViews assigns every sim1, sim2 and
 * service field by id and only then calls initViews, so the parent's setup sees assigned views.
 */
package com.we.settings.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.IntentBuilderBase;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

public final class PayManagementActivity_ extends PayManagementActivity
    implements ViewFinder, Injectable {

  private final InjectionHelper stateHolder = new InjectionHelper();

  @Override public final void onCreate(Bundle savedInstanceState) {
    // replace returns the helper that was current, so it can be put back after super.onCreate.
    // register runs while this activity's own helper is current.
    InjectionHelper previousState = InjectionHelper.replace(stateHolder);
    InjectionHelper.register(this);
    super.onCreate(savedInstanceState);
    InjectionHelper.replace(previousState);
    // Runs after the previous helper is restored. The overload below injects with this activity's
    // own helper.
    setContentView(R.layout.pay_management_activity);
  }

  @Override public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    stateHolder.inject(this);
  }

  @Override public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    stateHolder.inject(this);
  }

  @Override public final void setContentView(View view) {
    super.setContentView(view);
    stateHolder.inject(this);
  }

  /**
   * Returns a new builder on every call.
   */
  public static IntentBuilder intentBuilder(Context context) {
    return new IntentBuilder(context);
  }

  /**
   * Each id must exist in the current layout as the type it is cast to. initViews must stay last
   * because it reads these fields.
   */
  @Override public final void injectViews(ViewFinder finder) {
    sim1Container = (LinearLayout) finder.findViewById(R.id.sim1_container);
    sim1Title = (TextView) finder.findViewById(R.id.sim1_title);
    sim1Thumb = (ImageView) finder.findViewById(R.id.sim1_thumb);
    sim1Operator = (TextView) finder.findViewById(R.id.sim1_operator);
    sim1EnableCharge = (LinearLayout) finder.findViewById(R.id.sim1_enable_charge);
    sim1EnableChargeSwitch = (SwitchCompat) finder.findViewById(R.id.sim1_enable_charge_switch);
    sim1PackCharge = (LinearLayout) finder.findViewById(R.id.sim1_pack_charge);
    sim1PackChargeTitle = (TextView) finder.findViewById(R.id.sim1_pack_charge_title);
    sim2Container = (LinearLayout) finder.findViewById(R.id.sim2_container);
    sim2Title = (TextView) finder.findViewById(R.id.sim2_title);
    sim2Thumb = (ImageView) finder.findViewById(R.id.sim2_thumb);
    sim2Operator = (TextView) finder.findViewById(R.id.sim2_operator);
    sim2EnableCharge = (LinearLayout) finder.findViewById(R.id.sim2_enable_charge);
    sim2EnableChargeSwitch = (SwitchCompat) finder.findViewById(R.id.sim2_enable_charge_switch);
    sim2PackCharge = (LinearLayout) finder.findViewById(R.id.sim2_pack_charge);
    sim2PackChargeTitle = (TextView) finder.findViewById(R.id.sim2_pack_charge_title);
    serviceContainer = (LinearLayout) finder.findViewById(R.id.service);
    initViews();
  }

  public static final class IntentBuilder extends IntentBuilderBase<IntentBuilder> {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, PayManagementActivity_.class);
    }

    /**
     * Launches from the most specific host that is set: support fragment, then framework fragment,
     * then an Activity context. A plain context falls back to startActivity and gets no result;
     * the support-fragment call passes no options.
     */
    @Override public final StartedIntent startForResult(int requestCode) {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, options);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, options);
      } else {
        context.startActivity(intent, options);
      }
      return new StartedIntent(context);
    }
  }
}
