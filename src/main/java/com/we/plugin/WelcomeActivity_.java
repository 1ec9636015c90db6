/*
 * Adds view wiring to WelcomeActivity. onCreate makes this instance's injector active only while
 * the superclass is created, then loads the welcome layout, and each setContentView overload calls
 * injector.inject afterwards. injectViews makes the next button open phone input with request code
 * 2. WelcomeActivity.onActivityResult checks that code and finishes with RESULT_OK.
 */
package com.we.plugin;

import com.talrolor.launcher.R;

public final class WelcomeActivity_ extends WelcomeActivity implements unnamed.ViewFinder, unnamed.Injectable {
  private final unnamed.InjectionHelper injector = new unnamed.InjectionHelper();

  @Override
  public final void onCreate(android.os.Bundle savedInstanceState) {
    // The returned helper is restored after super.onCreate, so this injector is the active one
    // only during superclass creation.
    unnamed.InjectionHelper helper = unnamed.InjectionHelper.replace(injector);
    unnamed.InjectionHelper.register(this);
    super.onCreate(savedInstanceState);
    unnamed.InjectionHelper.replace(helper);
    // This goes through the overridden setContentView, so injection follows inflation.
    setContentView(R.layout.welcome_user_activity);
  }

  @Override
  public final void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
    injector.inject(this);
  }

  @Override
  public final void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injector.inject(this);
  }

  @Override
  public final void setContentView(android.view.View view) {
    super.setContentView(view);
    injector.inject(this);
  }

  @Override
  public final void injectViews(unnamed.ViewFinder finder) {
    android.view.View view;
    // Only the next button is wired here; if the layout lacks it, no handler is attached and the
    // screen has no way forward.
    view = finder.findViewById(R.id.next_tv);
    if (view != null) {
      view.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View view) {
          InputPhoneActivity_.intentBuilder(WelcomeActivity_.this).startForResult(2);
        }
      });
    }
  }
}
