/*
 * Builds a two-stage welcome screen. On first finish-inflate the view inflates its own layout into
 * itself, then injectViews fills the WelcomeView fields and wires their clicks. The start button
 * swaps the first set of views for the second. Normally one animator set with staggered durations
 * moves old content off the bottom and brings new content up from it; in power save mode the end
 * values are set at once. The skip view calls finish, the confirm view starts a background thread
 * with WallpaperRunnable, and the root swallows plain and long presses.
 */
package com.we.intro;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;

import unnamed.AnimUtils;
import unnamed.ViewFinder;
import unnamed.Injectable;
import unnamed.InjectionHelper;

public final class WelcomeView_ extends WelcomeView implements ViewFinder, Injectable {

    /**
     * Guards onFinishInflate so the layout is inflated into this view and injected only once, even
     * if the callback runs again; a second inflate would add a duplicate set of children.
     */
    private boolean inflated = false;

    /**
     * Per-view helper that receives the registration made in initBinder and performs the injection
     * in onFinishInflate.
     */
    private final InjectionHelper binder = new InjectionHelper();

    public WelcomeView_(Context context) {
        super(context);
        initBinder();
    }

    public WelcomeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinder();
    }

    public WelcomeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinder();
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating and injecting before super.onFinishInflate means the base class's handling
            // runs with the child views already attached and the fields set.
            inflate(getContext(), R.layout.welcome_view_layout, this);
            binder.inject(this);
        }
        super.onFinishInflate();
    }

    private void initBinder() {
        // The helper returned by replace is put back right after register, so this view's binder
        // is installed only for the length of that one call.
        InjectionHelper previous = InjectionHelper.replace(this.binder);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder finder) {
        // Any id missing from the inflated layout leaves its field null; the listeners below are
        // attached only for the views that are checked against null.
        this.titleText = (TextView)finder.findViewById(R.id.welcome);
        this.subtitleText = (TextView)finder.findViewById(R.id.slogan);
        this.buttonText = (TextView)finder.findViewById(R.id.start);
        this.imageOne = (ImageView)finder.findViewById(R.id.lg_cyber);
        this.imageTwo = (ImageView)finder.findViewById(R.id.bn_cyber);
        this.imageThree = (ImageView)finder.findViewById(R.id.cyber_wallpaper);
        this.footer = (LinearLayout)finder.findViewById(R.id.action_container);
        this.textOne = (TextView)finder.findViewById(R.id.wallpapaer_recommends);
        this.textTwo = (TextView)finder.findViewById(R.id.skip);
        this.textThree = (TextView)finder.findViewById(R.id.confirm);
        View root = finder.findViewById(R.id.root_rl);

        if (buttonText != null) {
            buttonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    WelcomeView view = WelcomeView_.this;
                    PowerManager powerManager =
                            (PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE);
                    // isPowerSaveMode exists only from API 21, so older devices are always treated
                    // as not saving power and get the animation.
                    boolean powerSaving = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            ? powerManager.isPowerSaveMode() : false;
                    // The screen height is the slide distance: outgoing views go from translationY
                    // 0 down to it, below the screen, and incoming ones travel from it back to 0;
                    // on a 1920 px screen the wallpaper starts 1920 px down.
                    int screenHeight = DeviceInfo.getInstance().screenHeight;
                    if (!powerSaving) {
                        view.state = 1;
                        AnimatorSet set = AnimUtils.createAnimatorSet();
                        ObjectAnimator wallpaperIn = AnimUtils.animate(view.imageThree,
                                PropertyValuesHolder.ofFloat("translationY", screenHeight, 0f));
                        // Overshoot tension 0.8 lets the wallpaper pass its resting position
                        // slightly before settling at 0.
                        wallpaperIn.setInterpolator(new OvershootInterpolator(0.8f));
                        wallpaperIn.setDuration(350);
                        wallpaperIn.addListener(new WelcomeRevealListener(view));
                        ObjectAnimator logoOut = AnimUtils.animate(view.imageOne,
                                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
                        logoOut.setDuration(150);
                        ObjectAnimator bannerOut = AnimUtils.animate(view.imageTwo,
                                PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
                        bannerOut.setDuration(50);
                        ObjectAnimator titleOut = AnimUtils.animate(view.titleText,
                                PropertyValuesHolder.ofFloat("translationY", 0f, screenHeight));
                        titleOut.setInterpolator(new OvershootInterpolator(0.8f));
                        titleOut.setDuration(350);
                        ObjectAnimator subtitleOut = AnimUtils.animate(view.subtitleText,
                                PropertyValuesHolder.ofFloat("translationY", 0f, screenHeight));
                        subtitleOut.setDuration(450);
                        subtitleOut.setInterpolator(new OvershootInterpolator(0.8f));
                        ObjectAnimator buttonOut = AnimUtils.animate(view.buttonText,
                                PropertyValuesHolder.ofFloat("translationY", 0f, screenHeight));
                        buttonOut.setDuration(550);
                        buttonOut.setInterpolator(new OvershootInterpolator(0.8f));
                        ObjectAnimator textOneIn = AnimUtils.animate(view.textOne,
                                PropertyValuesHolder.ofFloat("translationY", screenHeight, 0f));
                        textOneIn.setDuration(450);
                        textOneIn.setInterpolator(new OvershootInterpolator(0.8f));
                        ObjectAnimator textTwoIn = AnimUtils.animate(view.textTwo,
                                PropertyValuesHolder.ofFloat("translationY", screenHeight, 0f));
                        textTwoIn.setDuration(450);
                        textTwoIn.setInterpolator(new OvershootInterpolator(0.8f));
                        ObjectAnimator textThreeIn = AnimUtils.animate(view.textThree,
                                PropertyValuesHolder.ofFloat("translationY", screenHeight, 0f));
                        textThreeIn.setDuration(550);
                        textThreeIn.setInterpolator(new OvershootInterpolator(0.8f));
                        // Each animator gets its own play call with no ordering, so all start
                        // together and the stagger comes only from the durations: banner fade 50
                        // ms, logo shrink 150, title and wallpaper 350, subtitle and the first two
                        // new texts 450, button and the third text 550.
                        set.play(logoOut);
                        set.play(bannerOut);
                        set.play(titleOut);
                        set.play(subtitleOut);
                        set.play(buttonOut);
                        set.play(textOneIn);
                        set.play(textTwoIn);
                        set.play(textThreeIn);
                        set.play(wallpaperIn);
                        set.start();
                    } else {
                        // power save mode: jump to the end state without animating
                        view.imageThree.setVisibility(View.VISIBLE);
                        view.textOne.setVisibility(View.VISIBLE);
                        view.textTwo.setVisibility(View.VISIBLE);
                        view.textThree.setVisibility(View.VISIBLE);
                        // Same end values as the animated path, except that the logo's alpha is
                        // also set to 0 here; the new views are made visible and placed at
                        // translation 0 directly.
                        view.imageOne.setScaleY(0f);
                        view.imageOne.setScaleX(0f);
                        view.imageOne.setAlpha(0f);
                        view.imageTwo.setAlpha(0f);
                        view.titleText.setTranslationY(screenHeight);
                        view.subtitleText.setTranslationY(screenHeight);
                        view.buttonText.setTranslationY(screenHeight);
                        view.textOne.setTranslationY(0f);
                        view.textTwo.setTranslationY(0f);
                        view.textThree.setTranslationY(0f);
                    }
                }
            });
        }
        if ((textTwo != null)) {
            textTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    WelcomeView_.this.finish();
                }
            });
        }
        if ((textThree != null)) {
            textThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    WelcomeView_ view = WelcomeView_.this;
                    Context context = v.getContext();
                    // WallpaperRunnable runs on a new named thread so its work stays off the UI
                    // thread; each click starts another thread.
                    new Thread(new WallpaperRunnable(view, context), "change-wallpaper").start();
                }
            });
        }
        if (root != null) {
            // An empty click listener makes the root clickable, so taps on empty areas are
            // consumed here instead of reaching views behind the welcome screen.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // Returning true marks long presses as handled, so they stop at the root as
                    // well.
                    return true;
                }
            });
        }
    }
}
