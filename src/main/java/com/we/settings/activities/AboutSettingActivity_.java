/*
 * Binds AboutSettingActivity's views and click listeners, then starts its setup. onCreate puts
 * this instance's InjectionHelper in place of the one that replace returns, registers the
 * activity, runs super.onCreate, puts the earlier helper back, and then sets the layout. Each
 * setContentView overload passes the activity to viewHelper.inject once the layout is set, and
 * injectViews binds the fields before it calls afterViews.
 */
package com.we.settings.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class AboutSettingActivity_ extends AboutSettingActivity implements ViewFinder, Injectable {
  private final InjectionHelper viewHelper = new InjectionHelper();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The value that replace returns is restored right after super.onCreate, so the swap covers
    // only that call.
    InjectionHelper previousViewHelper = InjectionHelper.replace(viewHelper);
    InjectionHelper.register((Injectable) this);
    super.onCreate(savedInstanceState);
    InjectionHelper.replace(previousViewHelper);
    // This call goes through the override below, so viewHelper.inject runs once the layout exists.
    setContentView(R.layout.settings_about_activity);
  }

  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewHelper.inject(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.inject(this);
  }

  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    viewHelper.inject(this);
  }

  @Override
  public final void injectViews(ViewFinder viewFinder) {
    versionText = (TextView) viewFinder.findViewById(R.id.version_tv);
    rateText = (TextView) viewFinder.findViewById(R.id.rate_tv);
    facebookText = (TextView) viewFinder.findViewById(R.id.facebook_tv);
    websiteText = (TextView) viewFinder.findViewById(R.id.website_tv);
    emailText = (TextView) viewFinder.findViewById(R.id.email_tv);
    policyText = (TextView) viewFinder.findViewById(R.id.policy_tv);

    // A listener is attached only when its view exists in the layout; all five forward to
    // handleClick, which tells them apart by id.
    if (rateText != null) {
      rateText.setOnClickListener(new android.view.View.OnClickListener() {
        public final void onClick(android.view.View view) {
          AboutSettingActivity_.this.handleClick(view);
        }
      });
    }

    if (facebookText != null) {
      facebookText.setOnClickListener(new android.view.View.OnClickListener() {
        public final void onClick(android.view.View view) {
          AboutSettingActivity_.this.handleClick(view);
        }
      });
    }

    if (websiteText != null) {
      websiteText.setOnClickListener(new android.view.View.OnClickListener() {
        public final void onClick(android.view.View view) {
          AboutSettingActivity_.this.handleClick(view);
        }
      });
    }

    if (emailText != null) {
      emailText.setOnClickListener(new android.view.View.OnClickListener() {
        public final void onClick(android.view.View view) {
          AboutSettingActivity_.this.handleClick(view);
        }
      });
    }

    if (policyText != null) {
      policyText.setOnClickListener(new android.view.View.OnClickListener() {
        public final void onClick(android.view.View view) {
          AboutSettingActivity_.this.handleClick(view);
        }
      });
    }
    // This runs last, so the fields and listeners are in place before afterViews sets the texts.
    afterViews();
  }
}
