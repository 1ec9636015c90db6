/*
 * Concrete guide view that inflates its layout into itself, binds its child views and both button
 * listeners, then lets BoosterGuideView finish setup. Code builds it through create, and XML
 * inflation uses the public constructors. Either way, onFinishInflate does the one-time
 * inflate-and-inject before delegating.
 */
package com.we.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class BoosterGuideView_ extends BoosterGuideView implements ViewFinder, Injectable {

	/**
	 * Set on the first onFinishInflate, so a second call neither inflates the layout again nor
	 * rebinds the views.
	 */
	private boolean injected = false;
	private final InjectionHelper injector = new InjectionHelper();

	private BoosterGuideView_(Context context) {
		super(context);
		injectDependencies();
	}

	public BoosterGuideView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		injectDependencies();
	}

	public BoosterGuideView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		injectDependencies();
	}

	/**
	 * A view built in code gets no inflation callback, so create calls onFinishInflate itself to
	 * inflate the layout and bind the views.
	 */
	public static BoosterGuideView create(Context context) {
		BoosterGuideView_ view = new BoosterGuideView_(context);
		view.onFinishInflate();
		return view;
	}

	@Override
	public final void onFinishInflate() {
		if (!injected) {
			injected = true;
			inflate(getContext(), R.layout.tutorial_guide_booster, this);
			injector.inject(this);
		}
		super.onFinishInflate();
	}

	private void injectDependencies() {
		// Makes this view's injector the current one while registering, then puts back whatever
		// injector was current before.
		InjectionHelper previousInjector = InjectionHelper.replace(injector);
		InjectionHelper.register((Injectable) this);
		InjectionHelper.replace(previousInjector);
	}

	@Override
	public final void injectViews(ViewFinder finder) {
		footer = (RelativeLayout) finder.findViewById(R.id.footer);
		content = (LinearLayout) finder.findViewById(R.id.content);
		footerIcon = (ImageView) finder.findViewById(R.id.footer_icon);
		root = (LinearLayout) finder.findViewById(R.id.root);
		confirm = (TextView) finder.findViewById(R.id.confirm);
		cancel = (TextView) finder.findViewById(R.id.cancel);
		summary = (TextView) finder.findViewById(R.id.summary);
		title = (TextView) finder.findViewById(R.id.title);

		// Both buttons call dismiss, which tells them apart by id. A layout without one of the
		// buttons just gets no listener for it.
		if (confirm != null) {
			confirm.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View view) {
					dismiss(view);
				}
			});
		}

		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View view) {
					dismiss(view);
				}
			});
		}
	}

}
