/*
 * Shows an About screen with the app version, website and email, and turns taps on the rate,
 * Facebook, website, email and policy rows into outside intents. AboutSettingActivity_ binds the
 * views and then runs afterViews, and handleClick serves all five rows, choosing the action by
 * view id.
 */
package com.we.settings.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;

import unnamed.Preferences;
import unnamed.MailUtils;
import unnamed.PackageChecker;

public class AboutSettingActivity extends BaseActivity {
  /**
   * Null until AboutSettingActivity_.injectViews binds them from the layout; afterViews reads
   * versionText, websiteText and emailText without null checks.
   */
  TextView versionText;
  TextView rateText;
  TextView facebookText;
  TextView websiteText;
  TextView emailText;
  TextView policyText;

  @Override
  protected final void afterViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        onBackPressed();
      }
    });

    versionText.setText(getString(R.string.cyber_version, Preferences.getInstance().getVersionName()));

    // These labels read the same "feedback.site" and "feedback.mail" keys that handleClick opens,
    // so the text shown and the tap target agree.
    websiteText.setText(getString(R.string.cyber_website, Preferences.getString("feedback.site")));
    emailText.setText(getString(R.string.cyber_email, Preferences.getString("feedback.mail")));
  }

  final void handleClick(View v) {
    try {
    // The outer catch swallows any exception from a branch, including a failed fallback, so a tap
    // that no app can handle does nothing.
    switch (v.getId()) {
      case R.id.rate_tv:
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        break;
      case R.id.facebook_tv:
        if (PackageChecker.isPackageInstalled(this, "com.facebook.katana")) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + Preferences.getString("feedback.facebook.id")));
          startActivity(intent);
        } else {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + Preferences.getString("feedback.facebook.name"))));
        }
        break;
      case R.id.website_tv:
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Preferences.getString("feedback.site"))));
        break;
      case R.id.email_tv:
        MailUtils.sendMail(this, Preferences.getString("feedback.mail"));
        break;
      case R.id.policy_tv:
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Preferences.getString("feedback.policy"))));
        break;
    }
    } catch (Exception ignored) {}
  }
}
