/*
 * Builds and animates the guide inside onAnimationEnd itself, without posting a delayed step. The
 * picture comes from the target cell's AppInfo tag instead of being drawn into a snapshot bitmap.
 * The animation runs for 450 ms and has no lifecycle listener, so nothing reacts when it finishes.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.intro.ViettelGuideView;
import com.we.intro.ViettelGuideView_;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.AppInfo;
import unnamed.DeviceProfile;

/**
 * Opens the content guide when the preceding animation ends, with the same geometry as the booster
 * guide, showing the carrier icon's picture.
 */
final class Launcher$73 extends AnimatorListenerAdapter {
    final Launcher launcher;
    final int[] location;

    Launcher$73(Launcher launcher, int[] location) {
        this.launcher = launcher;
        this.location = location;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ViettelGuideView guideView = ViettelGuideView_.create(this.launcher);
        this.launcher.overlayContainer.addView(guideView);
        // The hint view is hidden so it doesn't show through while the guide is on screen.
        this.launcher.hintView.setVisibility(View.GONE);
        DeviceProfile info = App.getInstance().grid.profile;
        int x = this.location[0] + ((this.launcher.targetCellView.getWidth() - info.iconSizePx) / 2);
        int y = this.location[1] + this.launcher.targetCellView.getPaddingTop();
        // The target cell's tag must be an AppInfo, or this cast throws ClassCastException; its
        // iconBitmap is shown as it is, with no redraw.
        guideView.icon.setImageBitmap(((AppInfo) this.launcher.targetCellView.getTag()).iconBitmap);
        guideView.launcher = this.launcher;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.icon.getLayoutParams();
        // The icon's layout params are set to the grid icon size so the animated icon matches the
        // size of the cell's icon.
        layoutParams.width = info.iconSizePx;
        layoutParams.height = info.iconSizePx;
        guideView.setVisibility(View.VISIBLE);
        AnimatorSet animator = AnimUtils.createAnimatorSet();
        int screenWidth = DeviceInfo.getInstance().screenWidth;
        int screenHeight = DeviceInfo.getInstance().screenHeight;
        // Same geometry as the booster guide: contentSize is the content width less one icon size.
        // For example, a width of 696 with iconSizePx 96 gives 600.
        int contentSize = guideView.getResources().getDimensionPixelOffset(R.dimen.tutorial_viettel_content_width) - info.iconSizePx;
        int contentHeight = guideView.getResources().getDimensionPixelOffset(R.dimen.tutorial_viettel_content_height);
        int fromX = contentSize + ((screenWidth - contentSize) / 2);
        // With screenWidth 1080, fromX = 600 + 240 = 840. For a cell giving x=132, tranX = 840 -
        // 132 - 48 = 660, so the footer starts 660 px to the left of its rest position.
        int tranX = (fromX - x) - (info.iconSizePx / 2);
        int tranY = (contentHeight + ((screenHeight - contentHeight) / 2)) - y - (info.iconSizePx / 2);
        // The scale pivot is the icon's position inside the centred content. With the numbers
        // above, it is 132 - (1080 - 696) / 2 + 96 = 36.
        guideView.content.setPivotX((float) ((x - ((screenWidth - (contentSize + info.iconSizePx)) / 2)) + info.iconSizePx));
        guideView.content.setPivotY((float) (y - ((screenHeight - (contentHeight + info.iconSizePx)) / 2)));
        animator.playTogether(new Animator[]{ObjectAnimator.ofFloat(guideView.footer, "translationX", new float[]{(float) (-tranX), 0.0f}), ObjectAnimator.ofFloat(guideView.footer, "translationY", new float[]{(float) (-tranY), 0.0f}), ObjectAnimator.ofFloat(guideView.content, "scaleX", new float[]{0.0f, 1.0f}), ObjectAnimator.ofFloat(guideView.content, "scaleY", new float[]{0.0f, 1.0f})});
        animator.setInterpolator(new OvershootInterpolator(0.4f));
        // 450 ms here, against 750 ms in the booster guide.
        animator.setDuration(450).start();
    }
}
