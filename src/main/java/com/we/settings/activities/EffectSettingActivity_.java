/*
 * Creates EffectSettingActivity's two adapters, binds its grid and pager, and then runs
 * afterViews. It uses the same helper swap in onCreate and the same setContentView hooks as the
 * other settings activities.
 */
package com.we.settings.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talrolor.launcher.R;

import unnamed.EffectAdapter;
import unnamed.AppEffectPagerAdapter;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class EffectSettingActivity_ extends EffectSettingActivity implements ViewFinder, Injectable {
  private final InjectionHelper viewHelper = new InjectionHelper();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    InjectionHelper previousViewHelper = InjectionHelper.replace(viewHelper);
    InjectionHelper.register((Injectable) this);
    // The adapters are created before super.onCreate and the layout, so afterViews, which fills
    // and attaches them, never finds them null.
    effectAdapter = EffectAdapter.create(this);
    previewAdapter = AppEffectPagerAdapter.create(this);
    super.onCreate(savedInstanceState);
    InjectionHelper.replace(previousViewHelper);
    setContentView(R.layout.effect_setting_activity);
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
    effectGrid = (GridView) viewFinder.findViewById(R.id.effect_gv);
    previewPager = (ViewPager) viewFinder.findViewById(R.id.preview_vp);
    // This is called only after both views are bound, because afterViews uses them directly.
    afterViews();
  }
}
