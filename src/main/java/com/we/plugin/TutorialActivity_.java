/*
 * Wires views and behaviour into TutorialActivity. onCreate makes this instance's InjectionHelper
 * the active one only while the superclass creates itself, then loads the welcome layout. Each
 * setContentView overload passes the activity to injector.inject after the content is set.
 * injectViews binds four widgets, hooks the next button to a network check, and calls initialize
 * only after the fields are assigned. The nested IntentBuilder starts this screen for a result
 * from whichever launcher object it holds.
 */
package com.we.plugin;

import android.support.v4.app.ActivityCompat;

import com.talrolor.launcher.R;

public final class TutorialActivity_ extends TutorialActivity implements unnamed.ViewFinder, unnamed.Injectable {
  private final unnamed.InjectionHelper injector = new unnamed.InjectionHelper();

  @Override
  public final void onCreate(android.os.Bundle savedInstanceState) {
    // replace returns the previous helper, which is handed back to replace after super.onCreate,
    // so this activity's injector is active only during the superclass's creation.
    unnamed.InjectionHelper helper = unnamed.InjectionHelper.replace(injector);
    unnamed.InjectionHelper.register(this);
    // Window features are requested before super.onCreate because Android accepts them only before
    // any content is set.
    supportRequestWindowFeature(1);
    supportRequestWindowFeature(5);
    super.onCreate(savedInstanceState);
    unnamed.InjectionHelper.replace(helper);
    // This call goes through the overridden setContentView below, so injection runs right after
    // the layout is inflated.
    setContentView(R.layout.welcome_user_activity);
  }

  @Override
  public final void setContentView(int layoutResId) {
    // Each overload injects only after the superclass has set the content, so the view lookups can
    // find the new views.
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

  public static TutorialActivity_.IntentBuilder newBuilder(android.content.Context context) {
    return new TutorialActivity_.IntentBuilder(context);
  }

  @Override
  public final void injectViews(unnamed.ViewFinder finder) {
    // Any id missing from the layout leaves its field null; only retryButton is null-checked
    // before it is used here.
    messageView = (android.widget.TextView) finder.findViewById(R.id.description_tv);
    retryButton = (android.widget.TextView) finder.findViewById(R.id.next_tv);
    cancelButton = (android.widget.TextView) finder.findViewById(R.id.txt_turn_on_3g);
    progressBar = (android.widget.ProgressBar) finder.findViewById(R.id.loading_pb);
    if (retryButton != null) {
      retryButton.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public final void onClick(android.view.View view) {
          // With no network the click shows error 2 and nothing starts; otherwise the phone input
          // screen is started for a result with request code 1.
          TutorialActivity activity = TutorialActivity_.this;
          if (!unnamed.NetworkUtil.isNetworkAvailable(activity.getApplicationContext())) {
            activity.showError(2);
          } else {
            InputPhoneActivity_.intentBuilder(activity).startForResult(1);
          }
        }
      });
    }
    // initialize runs only after all four fields are assigned, so it can rely on them.
    initialize();
  }

  public static final class IntentBuilder extends unnamed.IntentBuilderBase<TutorialActivity_.IntentBuilder> {
    private android.app.Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(android.content.Context context) {
      super(context, TutorialActivity_.class);
    }

    @Override
    public final unnamed.StartedIntent startForResult(int requestCode) {
      // The order of preference is support fragment, then framework fragment, then the context as
      // an Activity. A context that is not an Activity can only start the screen without a result,
      // so requestCode is not used in that branch.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode, options);
      } else if (context instanceof android.app.Activity) {
        ActivityCompat.startActivityForResult((android.app.Activity) context, intent, requestCode, options);
      } else {
        context.startActivity(intent, options);
      }
      return new unnamed.StartedIntent(context);
    }
  }
}
