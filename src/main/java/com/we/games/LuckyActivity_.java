/*
 * Binds LuckyActivity to its layout and passes presenter callbacks through MainThreadRunner.
 * onCreate swaps in this instance's InjectionHelper around super.onCreate, then sets the
 * lucky_activity layout. Every setContentView variant runs inject, which calls injectViews to look
 * up the views, attach the spin-button handler and finally call initialize. The four callback
 * overrides post a Runnable that runs the LuckyActivity version.
 */
package com.we.games;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.launcher.R;

import java.io.File;

import unnamed.CacheDirs;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ImageLoader;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.MainThreadRunner;
import unnamed.SpinInfo;
import unnamed.ViewFinder;

public final class LuckyActivity_ extends LuckyActivity implements ViewFinder, Injectable {
    private final InjectionHelper injector = new InjectionHelper();

    @Override
    public final void onCreate(final Bundle bundle) {
        // The previous helper is put back right after super.onCreate, so only registrations made
        // while this activity is being created go to this.injector.
        final InjectionHelper prev = InjectionHelper.replace(this.injector);
        InjectionHelper.register(this);
        this.getWindow().setFlags(1024, 1024);
        super.onCreate(bundle);
        InjectionHelper.replace(prev);
        // Setting the layout triggers injection, so view lookup, the click handler and initialize
        // all run at the end of onCreate.
        this.setContentView(R.layout.lucky_activity);
    }

    @Override
    public final void setContentView(final int n) {
        super.setContentView(n);
        this.injector.inject(this);
    }

    @Override
    public final void setContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injector.inject(this);
    }

    @Override
    public final void setContentView(final View view) {
        super.setContentView(view);
        this.injector.inject(this);
    }

    @Override
    public final void injectViews(final ViewFinder viewFinder) {
        this.wheel = (LuckyWheel)viewFinder.findViewById(R.id.lucky_wheel);
        this.spinButton = (ImageView)viewFinder.findViewById(R.id.spin);
        this.pointView = (TextView)viewFinder.findViewById(R.id.point);
        this.spinCountView = (TextView)viewFinder.findViewById(R.id.nun_spin);
        this.backgroundView = (ImageView)viewFinder.findViewById(R.id.background_iv);
        this.logoView = (ImageView)viewFinder.findViewById(R.id.logo);
        this.bonusView = (TextView)viewFinder.findViewById(R.id.bonus_tv);
        this.contentView = viewFinder.findViewById(R.id.content_ll);
        this.loadingView = viewFinder.findViewById(R.id.loading_fl);
        this.loadingBar = (ProgressBar)viewFinder.findViewById(R.id.loading_pb);
        if (this.spinButton != null) {
            this.spinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A press is ignored while the wheel still has speed.
                    final boolean turning = LuckyActivity_.this.wheel.spinSpeed != 0.0;
                    if (!turning) {
                        // While the presenter reports loading, the wheel free-spins at 100 degrees
                        // per frame with spinning false, so it does not brake until onSpinSuccess
                        // sets the target speed.
                        if (LuckyActivity_.this.presenter.isLoading()) {
                            final LuckyWheel spinWheel = LuckyActivity_.this.wheel;
                            spinWheel.spinSpeed = 100.0;
                            spinWheel.maxSpeed = 2147483647.0;
                            spinWheel.animating = true;
                            spinWheel.spinning = false;
                        }
                        // After a press the button shows the cached pressed image; onSpinSuccess
                        // and the result dialog put the two-state drawable back.
                        ImageLoader.with(LuckyActivity_.this).load(new File(CacheDirs.get(LuckyActivity_.this), "spin_focused.png")).asDrawable().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(LuckyActivity_.this.spinButton);
                    }
                }
            });
        }
        // Runs last because initialize uses the wheel, pointView, contentView, loadingView and
        // loadingBar bound above.
        this.initialize();
    }

    @Override
    public final void onSpinSuccess(final SpinInfo spinInfo, final int turnIndex, final boolean silent) {
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                // The base onSpinSuccess calls updateTurnInfo, which resolves to the override
                // below, so the turn info is posted once more instead of running inline.
                LuckyActivity_.super.onSpinSuccess(spinInfo, turnIndex, silent);
            }
        });
    }

    @Override
    final void updateTurnInfo(final SpinInfo spinInfo) {
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                LuckyActivity_.super.updateTurnInfo(spinInfo);
            }
        });
    }

    @Override
    public final void onSpinInfoLoaded(final SpinInfo spinInfo) {
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                LuckyActivity_.super.onSpinInfoLoaded(spinInfo);
            }
        });
    }

    @Override
    public final void onGiftsReady(final String[] labels) {
        MainThreadRunner.post("", new Runnable() {
            @Override
            public void run() {
                LuckyActivity_.super.onGiftsReady(labels);
            }
        });
    }
}
