/*
 * Full-screen guide overlay that starts invisible and shows HTML-formatted title and description
 * text. Either button closes it through dismiss. dismiss fades the root layout out over 150 ms.
 * Once the fade ends, it undoes the launcher state tied to the guide, may open ResolverActivity,
 * and removes this view from its parent. BoosterGuideView_ fills the view fields before this
 * class's onFinishInflate runs.
 */
package com.we.intro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.launcher.BoosterIcon;
import com.we.launcher.BubbleTextView;
import com.we.launcher.Launcher;

import unnamed.AnimUtils;
import unnamed.DefaultLauncherHelper;

public class BoosterGuideView extends FrameLayout {
	public Launcher launcher;
	public RelativeLayout footer;
	public LinearLayout content;
	public ImageView footerIcon;
	public Bitmap bitmap;
	public Canvas canvas;

	LinearLayout root;
	TextView confirm;
	TextView cancel;
	TextView summary;
	TextView title;

	public BoosterGuideView(final Context context) {
		super(context);
	}

	public BoosterGuideView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public BoosterGuideView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Starts hidden, so something else must make it visible. title and summary must already be
		// bound here; the subclass inflates and injects before calling up.
		setVisibility(View.INVISIBLE);
		title.setText(Html.fromHtml(getContext().getString(R.string.tutorial_booster_title)));
		summary.setText(Html.fromHtml(getContext().getString(R.string.tutorial_booster_description)));
	}

	/**
	 * Takes the clicked button. Its id decides whether the confirm path runs, so cancel only
	 * restores state.
	 */
	final void dismiss(final View view) {
		AnimatorSet anim = AnimUtils.createAnimatorSet();
		anim.playTogether(ObjectAnimator.ofFloat(root, "alpha", 1f, 0f));
		anim.setDuration(150).start();
		anim.addListener(new AnimatorListenerAdapter() {

			@Override
			public final void onAnimationEnd(Animator animation) {
				// Without a launcher, only the removal below happens.
				if (launcher != null) {
					Launcher host = launcher;
					boolean confirmed = view.getId() == R.id.confirm;
					// restore what the launcher changed while the guide was shown
					host.hiddenByGuideView.setVisibility(View.VISIBLE);
					if (host.guideTargetView != null) {
						if (host.guideTargetView instanceof BubbleTextView) {
							((BubbleTextView) host.guideTargetView).setTextVisibility(true);
						}
						if (host.guideTargetView instanceof BoosterIcon) {
							((BoosterIcon) host.guideTargetView).setTextColor(host.boosterTextColor);
							((BoosterIcon) host.guideTargetView).setTextVisibility(true);
						}
						host.guideTargetView = null;
					}
					// ResolverActivity opens only when confirm was pressed and
					// DefaultLauncherHelper reports this launcher is not already the default.
					if (confirmed && !DefaultLauncherHelper.isOwnLauncherDefault(host)) {
						host.startActivity(new Intent(host, ResolverActivity.class));
					}
					host.guideShowing = false;
				}
				// Removal runs whether or not a launcher is attached. A guide with no parent is
				// left alone.
				ViewGroup parent = (ViewGroup) getParent();
				if (parent != null) {
					parent.removeView(BoosterGuideView.this);
				}
			}
		});
	}

}
