/*
 * Inflates news_item into the row and assigns its three view fields through an InjectionHelper
 * before NewsItem's onFinishInflate attaches the click handler. create() builds a row in code and
 * calls onFinishInflate itself, because no XML inflation triggers it.
 */
package com.we.news;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.InjectionHelper;
import unnamed.Injectable;
import unnamed.ViewFinder;

public final class NewsItem_ extends NewsItem implements ViewFinder, Injectable {

	private boolean inflated = false;

	private final InjectionHelper injector = new InjectionHelper();

	private NewsItem_(Context context) {
		super(context);
		registerInjection();
	}

	public NewsItem_(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerInjection();
	}

	public static NewsItem create(Context context) {
		NewsItem_ item = new NewsItem_(context);
		item.onFinishInflate();
		return item;
	}

	public final void onFinishInflate() {
		// The inflated flag limits inflation and injection to the first call, while NewsItem's
		// setup still runs on every call.
		if (!this.inflated) {
			this.inflated = true;
			inflate(getContext(), R.layout.news_item, this);
			this.injector.inject(this);
		}
		super.onFinishInflate();
	}

	private void registerInjection() {
		// Makes this row's helper current only while registering, then puts back whichever helper
		// was current before.
		InjectionHelper previous = InjectionHelper.replace(this.injector);
		InjectionHelper.register(this);
		InjectionHelper.replace(previous);
	}

	/**
	 * Called during inject, so the text and image fields are set before NewsItem.onFinishInflate
	 * runs.
	 */
	public final void injectViews(ViewFinder viewFinder) {
		this.descView = ((TextView) viewFinder.findViewById(R.id.news_desc));
		this.sourceView = ((TextView) viewFinder.findViewById(R.id.news_src));
		this.thumbView = ((ImageView) viewFinder.findViewById(R.id.news_thumb));
	}
}
