/*
 * Intro screen that inflates a pager layout into itself and moves the pager forward one page on
 * each tap of the screen. A page-change listener keeps currentPage in step with swipes, so a tap
 * advances from wherever the user has swiped to. setInsets only copies the insets into a field.
 */
package com.we.intro;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Insettable;

public class IntroView extends FrameLayout implements Insettable, View.OnClickListener {
	private final Rect         insets      = new Rect();
	private TextView           nextText;
	private ViewPager          pager;
	/**
	 * Index of the last selected page, starting at 0. Taps treat 2 as the last page.
	 */
	private int                currentPage = 0;

	public IntroView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntroView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View v = LayoutInflater.from(context).inflate(R.layout.wellcome_activity_layout, this, true);
		nextText = (TextView) v.findViewById(R.id.next_tv);
		pager = (ViewPager) v.findViewById(R.id.viewpager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The listener makes the view clickable, so it consumes taps itself.
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntroView.this.onClick(v);
			}
		});
	}

	@Override
	public void setInsets(final Rect insets) {
		this.insets.set(insets);
	}

	@Override
	public void onClick(View v) {
		// On page 2 a tap does nothing. From page 0 a tap moves to 1, and from 1 it moves to 2. A
		// value above 2 is only selected again.
		if(currentPage!= 2){
			if(currentPage < 2){
				currentPage++;
			}
			pager.setCurrentItem(currentPage);
		}
	}
}
