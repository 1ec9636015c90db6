/*
 * A settings screen that creates its adapters before the layout and binds its list after it.
 * onCreate swaps in its own InjectionHelper around the parent's onCreate, creates the four
 * adapters, then sets the layout. Each setContentView override asks the helper to inject, which
 * leads to injectViews finding the list and running initViews. IntentBuilder starts the screen for
 * a result when given an Activity and as a plain start otherwise.
 */
package com.we.settings.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import unnamed.HeaderItemAdapterImpl;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.IntentBuilderBase;
import unnamed.SectionedAdapterImpl;
import unnamed.SettingItemAdapterImpl;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

/**
 * Launchable subclass of the settings menu: creates the adapters, sets the layout, binds the list
 * and then calls initViews.
 */
public final class SettingActivity_ extends SettingActivity implements ViewFinder, Injectable {
  private final InjectionHelper viewHelper = new InjectionHelper();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    InjectionHelper previousViewHelper = InjectionHelper.replace(viewHelper);
    InjectionHelper.register(this);
    // The adapters exist before the layout, because binding leads to initViews, which fills them.
    adapter = SectionedAdapterImpl.create(this);
    headerGroup = HeaderItemAdapterImpl.create(this);
    primaryGroup = SettingItemAdapterImpl.create(this);
    secondaryGroup = SettingItemAdapterImpl.create(this);
    super.onCreate(savedInstanceState);
    // The helper that was current before is put back right after the parent's onCreate, so the
    // swap covers only that span.
    InjectionHelper.replace(previousViewHelper);
    setContentView(R.layout.settings_activity);
  }

  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // This runs after every layout is set, so settingsList is looked up again and initViews runs
    // again each time.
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

  public static IntentBuilder intent(Context context) {
    return new IntentBuilder(context);
  }

  @Override
  public final void injectViews(ViewFinder finder) {
    settingsList = finder.findViewById(R.id.settings_list);
    initViews();
  }

  public static final class IntentBuilder extends IntentBuilderBase<IntentBuilder> {
    public IntentBuilder(Context context) {
      super(context, SettingActivity_.class);
    }

    @Override
    public final StartedIntent startForResult(int requestCode) {
      // Only an Activity can receive a result; any other context starts the screen without one and
      // the request code goes unused.
      if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, options);
      } else {
        context.startActivity(intent, options);
      }
      return new StartedIntent(context);
    }
  }
}
