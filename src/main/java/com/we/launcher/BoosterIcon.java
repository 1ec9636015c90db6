/*
 * Launcher icon that shows how much memory is in use as a percentage and as a spinner drawable. A
 * subclass binds the child view fields before onFinishInflate runs here. That method sizes the
 * views from the grid config, builds the spinner, shows the first value and creates a linked
 * Booster. While attached, the value is recomputed every three minutes and again when the booster
 * reports a finished boost.
 */
package com.we.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.App;
import unnamed.FeatureItem;
import unnamed.AppConfig;
import unnamed.MemoryBooster;
import unnamed.SpinnerDrawable;

public class BoosterIcon extends LinearLayout implements
	SpinnerDrawable.SpinnerCallback, MemoryBooster.BoostListener {
	
	ProgressBar progressBar;
	RelativeLayout contentLayout;
	BubbleTextView titleView;
	TextView percentText;
	private boolean textVisible;
	private int textColor;
	private Booster booster;
	SpinnerDrawable progressDrawable;
	Handler handler = new Handler();
	long lastUpdate;
	/**
	 * Removed on detach, so the refresh stops recurring once the view leaves the window.
	 */
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			refresh();
		}
	};

	public BoosterIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoosterIcon(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh();
	}

	private void refresh() {
		// The next run is queued first, 180000 ms out, so each refresh schedules the one after it.
		handler.postDelayed(refreshTask, 3 * 60 * 1000);
		double totalMemory = MemoryBooster.getTotalMemory();
		setProcess((totalMemory - MemoryBooster
				.getAvailableMemory(getContext()) * 1.0f)
				/ totalMemory);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(refreshTask);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Needs contentLayout and progressBar already bound, which the subclass does before
		// calling up to here.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout
				.getLayoutParams();
		AppConfig grid = App.getInstance().grid.config;
		lp.width = grid.iconSize;
		lp.height = grid.iconSize;
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) progressBar
				.getLayoutParams();
		rlp.width = grid.progressSize;
		rlp.height = grid.progressSize;
		double totalMemory = MemoryBooster.getTotalMemory();

		SpinnerDrawable.SpinnerBuilder builder = new SpinnerDrawable.SpinnerBuilder(getContext());
		builder.colors = new int[] { 0xFF00FF00, 0x50000000, 0x20000000 };
		SpinnerDrawable.SpinnerBuilder configured = builder.strokeWidth(
				3F).radius(7.0f).gap(8.0f).dotSize(11.0f);
		grid = App.getInstance().grid.config;
		progressDrawable = configured.build();
		progressBar.setIndeterminateDrawable(progressDrawable);
		progressDrawable.setBounds(0, 0, grid.progressSize, grid.progressSize);

		progressBar.setVisibility(VISIBLE);
		// The icon receives spinner callbacks, and turning off indeterminate lets the drawable
		// show the set progress instead of spinning.
		progressDrawable.callback = this;
		setProcess((totalMemory - MemoryBooster
				.getAvailableMemory(getContext()) * 1.0f)
				/ totalMemory);
		progressDrawable.indeterminate = false;
		// booster stays null until this point, so setTag may only be called after inflation has
		// finished.
		booster = Booster_.init(getContext());
		booster.icon = this;
		booster.showProgress(false);
	}
	
	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		booster.setInfo((FeatureItem.BoosterItem) getTag());
	}
	
	protected void setProcess(double percent) {
		percentText.setTextColor(0xAA009EFF);
		((FeatureItem.BoosterItem) getTag()).ratio = (float) percent;
		progressDrawable.progress = (float) percent;
		percentText.setText((int) (percent * 100) + "%");
	}

	@Override
	public final void onSpinnerStart() {
		titleView.setVisibility(VISIBLE);
	}

	@Override
	public final void onBoosted(String percent) {
		// The passed string is not used; the value is recomputed from current memory.
		double totalMemory = MemoryBooster.getTotalMemory();
		setProcess((totalMemory - MemoryBooster
				.getAvailableMemory(getContext()) * 1.0f)
				/ totalMemory);
		lastUpdate = System.currentTimeMillis();
	}
	
	public void setTextVisibility(boolean visible) {
		Resources r = getResources();
		if (visible) {
			titleView.setTextColor(textColor);
			titleView.setShadowLayer(3.0f, 0, 2.0f, 0x66000000);
		} else {
			// Hiding uses a transparent color instead of visibility, so the title keeps its space
			// in the layout.
			titleView.setTextColor(r.getColor(android.R.color.transparent));
		}
		textVisible = visible;
	}

	public Booster getBooster() {
		return booster;
	}

	public View getIcon() {
		return contentLayout;
	}

	public void setTextColor(int textColor) {
		// The color is remembered even while hidden and is applied when setTextVisibility(true)
		// runs.
		this.textColor = textColor;
		if (textVisible) {
			titleView.setTextColor(textColor);
		}
	}

}
