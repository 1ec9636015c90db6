/*
 * Welcome screen that starts gone, moves its button and footer up by the bottom inset, and reports
 * completion once through WelcomeListener. WallpaperRunnable calls finish after setting the
 * wallpaper. WelcomeRevealListener shows the third image and the texts when the reveal starts.
 */
package com.we.intro;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.Insettable;

public class WelcomeView extends FrameLayout implements Insettable {
	public ImageView imageOne;
	public ImageView imageTwo;
	ImageView imageThree;
	LinearLayout footer;
	TextView textOne;
	TextView textTwo;
	TextView textThree;
	public TextView titleText;
	public TextView subtitleText;
	public TextView buttonText;
	WelcomeListener listener;
	/**
	 * 2 marks the screen as finished, and finish checks it to avoid repeats.
	 */
	public int state = 0;

	public WelcomeView(final Context context) {
		this(context, null);
	}

	public WelcomeView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WelcomeView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setVisibility(View.GONE);
	}

	@Override
	public void setInsets(final Rect insets) {
		// Both views need RelativeLayout parameters. The inset is added to the current margin, so
		// a 16 px margin with a 48 px bottom inset becomes 64 px.
		if (buttonText != null) {
			final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonText.getLayoutParams();
			lp.bottomMargin += insets.bottom;
		}
		if (footer != null) {
			final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) footer.getLayoutParams();
			lp.bottomMargin += insets.bottom;
		}

	}

	public final void finish() {
		// Returns early after the first call, so the listener gets onFinished at most once.
		if (state == 2)
			return;

		state = 2;
		if (listener != null) {
			listener.onFinished();
		}
	}

	public void setWelcomeListener(final WelcomeListener listener) {
		this.listener = listener;
	}

	public interface WelcomeListener {
		void onFinished();
	}
}
