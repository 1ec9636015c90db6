/*
 * Guide overlay base that only holds references to its child views and starts invisible. Its
 * subclass in this package inflates the layout and fills the fields. The end listener of the
 * fade-out reads launcher on dismissal.
 */
package com.we.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.we.launcher.Launcher;

public class ViettelGuideView extends FrameLayout {

	public Launcher launcher;
	public RelativeLayout footer;
	public LinearLayout content;
	public ImageView icon;

	LinearLayout root;
	LinearLayout next;

	public ViettelGuideView(final Context context) {
		super(context);
	}

	public ViettelGuideView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ViettelGuideView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Hidden until something else makes it visible.
		setVisibility(View.INVISIBLE);
	}
}
