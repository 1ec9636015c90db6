/*
 * Extends the reward screen to set its layout and bind the tab strip, pager and back button into
 * the parent's fields. onCreate lets this activity's InjectionHelper stand in only while
 * super.onCreate runs, then sets the layout. Each setContentView overload hands the activity to
 * the helper's inject after the layout is set. injectViews fills the fields and then calls
 * initialize, so the pager setup sees them. The nested builder starts the activity, optionally for
 * a result.
 */
package com.we.games;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.talrolor.launcher.R;
import com.we.base.widget.PagerTabStrip;

import unnamed.IntentBuilderBase;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

public final class GamesRewardActivity_ extends GamesRewardActivity
        implements ViewFinder, Injectable {

    private final InjectionHelper injectionHelper_ = new InjectionHelper();

    @Override
    public final void onCreate(final android.os.Bundle savedInstanceState) {
        // The helper returned here is the one in place before, and it is restored once
        // super.onCreate returns.
        final InjectionHelper injectionHelper =
                InjectionHelper.replace(injectionHelper_);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(injectionHelper);
        setContentView(R.layout.game_reward_activity);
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

    public static RewardActivityBuilder createBuilder(final Context context) {
        return new RewardActivityBuilder(context);
    }

    @Override
    public final void injectViews(final ViewFinder viewFinder) {
        // initialize uses the pager and indicator without null checks, so the layout must hold
        // pager_indicator and viewpager as well as back_iv.
        pagerIndicator = (PagerTabStrip) viewFinder.findViewById(R.id.pager_indicator);
        viewPager = (ViewPager) viewFinder.findViewById(R.id.viewpager);
        backButton = (ImageView) viewFinder.findViewById(R.id.back_iv);
        final View _view_backButton = ((View) backButton);
        if (_view_backButton != null) {
            // The click listener is only attached when back_iv is present; it sends the press to
            // onBackPressed.
            _view_backButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(final android.view.View view) {
                    GamesRewardActivity_.this.onBackPressed();
                }
            });
        }
        // This runs after all three fields are assigned.
        initialize();
    }

    public static final class RewardActivityBuilder
            extends IntentBuilderBase<RewardActivityBuilder> {

        private Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public RewardActivityBuilder(final Context context) {
            super(context, GamesRewardActivity_.class);
        }

        @Override
        public final StartedIntent startForResult(final int requestCode) {
            // Launch order: support fragment without options, platform fragment, Activity context
            // through ActivityCompat, or a plain start that drops requestCode so no result is
            // returned.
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
