/*
 * Extends the login screen to set up its window and layout and bind seven views into the parent's
 * fields. onCreate sets a window flag, installs this activity's InjectionHelper only for the span
 * of super.onCreate, and then sets the layout, after which each setContentView overload passes the
 * activity to the helper's inject. injectViews assigns the fields, gives the loading overlay its
 * click handler and then calls initialize, so the parent's setup and its presenter are ready
 * before onResume. The nested builder starts the screen, typically for a login result.
 */
package com.we.games;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.IntentBuilderBase;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

public final class LoginActivity_ extends LoginActivity
        implements ViewFinder, Injectable {

    private final InjectionHelper injectionHelper_ = new InjectionHelper();

    @Override
    public final void onCreate(final android.os.Bundle savedInstanceState) {
        final InjectionHelper injectionHelper =
                InjectionHelper.replace(injectionHelper_);
        InjectionHelper.register(this);
        // The flag bit 1024 is set on the window before super.onCreate runs and before any content
        // view is attached.
        getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        // This puts back the helper that was in place before super.onCreate.
        InjectionHelper.replace(injectionHelper);
        setContentView(R.layout.login_activity);
    }

    @Override
    public final void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper_.inject((ViewFinder) (this));
    }

    @Override
    public final void setContentView(final android.view.View view,
                                     final android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper_.inject((ViewFinder) (this));
    }

    @Override
    public final void setContentView(final android.view.View view) {
        super.setContentView(view);
        injectionHelper_.inject((ViewFinder) (this));
    }

    public static LoginActivityBuilder createBuilder(final Context context) {
        return new LoginActivityBuilder(context);
    }

    @Override
    public final void injectViews(final ViewFinder viewFinder) {
        logoView = (ImageView) viewFinder.findViewById(R.id.logo);
        sloganView = (ImageView) viewFinder.findViewById(R.id.slogan);
        backgroundView = (ImageView) viewFinder.findViewById(R.id.background_iv);
        // initialize and its SIM callback use loadingView, facebookView and phoneView without null
        // checks, so the layout must provide these ids.
        facebookView = (TextView) viewFinder.findViewById(R.id.facebook_iv);
        phoneView = (TextView) viewFinder.findViewById(R.id.phone_tv);
        loadingView = viewFinder.findViewById(R.id.loading_fl);
        progressBar = (ProgressBar) viewFinder.findViewById(R.id.loading_pb);
        final View _view_loadingView = ((View) loadingView);
        if (_view_loadingView != null) {
            // swallows touches while the loading overlay is shown
            _view_loadingView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(final android.view.View view) {
                }
            });
        }
        // This runs after all seven fields are assigned, so initialize and the presenter it
        // creates can rely on them.
        initialize();
    }

    public static final class LoginActivityBuilder
            extends IntentBuilderBase<LoginActivityBuilder> {

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public LoginActivityBuilder(final Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public final StartedIntent startForResult(final int requestCode) {
            // Launch order: support fragment without options, platform fragment, Activity context
            // through ActivityCompat, else a plain start that ignores requestCode, so setResult in
            // the login screen then reaches no caller.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else if (context instanceof Activity) {
                ActivityCompat
                        .startActivityForResult(((Activity) context), intent, requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
            return new StartedIntent(context);
        }
    }
}
