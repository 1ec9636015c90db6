/*
 * Concrete guide view that inflates its layout into itself, binds its child views and makes the
 * next button fade the guide out. create serves code that builds the view directly, and the public
 * constructors serve XML inflation. Both paths reach the one-time inflate-and-inject in
 * onFinishInflate before the base class hides the view.
 */
package com.we.intro;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrolor.launcher.R;

import unnamed.AnimUtils;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class ViettelGuideView_ extends ViettelGuideView implements ViewFinder, Injectable {

	/**
	 * Set on the first onFinishInflate, so a repeated call neither inflates the layout a second
	 * time nor rebinds the views.
	 */
	private boolean injected = false;
	private final InjectionHelper injector = new InjectionHelper();

	private ViettelGuideView_(Context context) {
		super(context);
		injectDependencies();
	}

	public ViettelGuideView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		injectDependencies();
	}

	public ViettelGuideView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		injectDependencies();
	}

	/**
	 * Calls onFinishInflate itself, because a view constructed in code receives no inflation
	 * callback.
	 */
	public static ViettelGuideView create(Context context) {
		ViettelGuideView_ view = new ViettelGuideView_(context);
		view.onFinishInflate();
		return view;
	}

	@Override
	public final void onFinishInflate() {
		if (!injected) {
			injected = true;
			inflate(getContext(), R.layout.tutorial_guide_viettel, this);
			injector.inject(this);
		}
		super.onFinishInflate();
	}

	private void injectDependencies() {
		// Swaps this view's injector in while registering, then restores the injector that was
		// current before.
		InjectionHelper previousInjector = InjectionHelper.replace(injector);
		InjectionHelper.register((Injectable) this);
		InjectionHelper.replace(previousInjector);
	}

	@Override
	public final void injectViews(ViewFinder finder) {
		footer = (RelativeLayout) finder.findViewById(R.id.footer_rl);
		content = (LinearLayout) finder.findViewById(R.id.content_ll);
		icon = (ImageView) finder.findViewById(R.id.icon_iv);
		root = (LinearLayout) finder.findViewById(R.id.root_ll);
		next = (LinearLayout) finder.findViewById(R.id.next_cv);

		// A click fades root from opaque to transparent over 150 ms. The end listener then
		// notifies the launcher and removes the view. If the layout has no next view, no listener
		// is set here.
		if (next != null) {
			next.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View view) {
					ViettelGuideView guide = ViettelGuideView_.this;
					AnimatorSet anim = AnimUtils.createAnimatorSet();
					anim.playTogether(ObjectAnimator.ofFloat(guide.root, "alpha", 1f, 0f));
					anim.setDuration(150).start();
					anim.addListener(new ViettelGuideEndListener(guide));
				}
			});
		}
	}

}
