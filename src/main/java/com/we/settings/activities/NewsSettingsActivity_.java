/*
 * Binds NewsSettingsActivity's toolbar, switches and rows, wires both rows to onRowClick and then
 * runs afterViews. It uses the same helper swap in onCreate and the same setContentView hooks as
 * the other settings activities. It also provides IntentBuilder, got through intentBuilder, which
 * holds an intent aimed at this class and starts it for a result from whichever caller it can use.
 */
package com.we.settings.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.talrolor.launcher.R;

import unnamed.IntentBuilderBase;
import unnamed.StartedIntent;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class NewsSettingsActivity_ extends NewsSettingsActivity implements ViewFinder, Injectable {
  private final InjectionHelper viewHelper = new InjectionHelper();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    InjectionHelper previousViewHelper = InjectionHelper.replace(viewHelper);
    InjectionHelper.register((Injectable) this);
    super.onCreate(savedInstanceState);
    InjectionHelper.replace(previousViewHelper);
    setContentView(R.layout.settings_news_activity);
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

  public static IntentBuilder intentBuilder(Context context) {
    return new IntentBuilder(context);
  }

  @Override
  public final void injectViews(ViewFinder viewFinder) {
    toolbar = (Toolbar) viewFinder.findViewById(R.id.toolbar);
    enableSwitch = (SwitchCompat) viewFinder.findViewById(R.id.enable_sc);
    loadPictureSwitch = (SwitchCompat) viewFinder.findViewById(R.id.load_picture_sc);
    loadPictureLayout = viewFinder.findViewById(R.id.load_picture_ll);

    // The enable row is needed only for its click listener, so it stays a local variable and not a
    // field.
    View enableLayout = viewFinder.findViewById(R.id.enable_ll);
    // Both rows forward to onRowClick, which tells them apart by id; a row missing from the layout
    // gets no listener.
    if (loadPictureLayout != null) {
      loadPictureLayout.setOnClickListener(new android.view.View.OnClickListener() {
        public final void onClick(android.view.View view) {
          NewsSettingsActivity_.this.onRowClick(view);
        }
      });
    }

    if (enableLayout != null) {
      enableLayout.setOnClickListener(new android.view.View.OnClickListener() {
        public final void onClick(android.view.View view) {
          NewsSettingsActivity_.this.onRowClick(view);
        }
      });
    }
    afterViews();
  }

  public static final class IntentBuilder extends IntentBuilderBase<IntentBuilder> {
    private android.support.v4.app.Fragment supportFragment;

    private Fragment fragment;

    public IntentBuilder(Context context) {
      super(context, NewsSettingsActivity_.class);
    }

    @Override
    public final StartedIntent startForResult(int requestCode) {
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, options);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, options);
          } else {
            // A context that is not an Activity cannot receive a result, so the request code is
            // dropped and the intent is started plainly.
            context.startActivity(intent, options);
          }
        }
      }
      // The returned StartedIntent wraps the same context, whichever path started the activity.
      return new StartedIntent(context);
    }
  }
}
