/*
 * Runs once the booster icon's fly animation has finished, and opens the booster guide overlay
 * above the launcher. It draws the booster icon into a bitmap, shows that bitmap as the guide's
 * footer icon and sizes the footer icon to the grid's icon size. The footer then slides from the
 * target cell's on-screen position to its laid-out place. At the same time the content panel
 * scales from 0 to 1 around a pivot set at the cell, so the guide seems to grow out of the icon.
 * BoosterGuideLayerListener receives the animator's lifecycle events.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.intro.BoosterGuideView;
import com.we.intro.BoosterGuideLayerListener;
import com.we.intro.BoosterGuideView_;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.DeviceProfile;

final class Launcher$72$1 implements Runnable {
    final Launcher$72 listener;

    Launcher$72$1(Launcher$72 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        BoosterGuideView guideView = BoosterGuideView_.create(this.listener.launcher);
        this.listener.launcher.overlayContainer.addView(guideView);
        this.listener.launcher.hintView.setVisibility(View.GONE);
        DeviceProfile info = App.getInstance().grid.profile;
        BoosterIcon icon = this.listener.boosterIcon;
        // x is the left edge of the icon inside the target cell: the cell's screen x plus half the
        // width the icon leaves free. For example, location[0]=100, cell width 160 and iconSizePx
        // 96 give 100 + 32 = 132.
        int x = this.listener.location[0] + ((this.listener.launcher.targetCellView.getWidth() - info.iconSizePx) / 2);
        // y is the icon's top, just below the cell's top padding, measured from the cell's screen
        // y.
        int y = this.listener.location[1] + this.listener.launcher.targetCellView.getPaddingTop();
        int iconWidth = icon.getIcon().getMeasuredWidth();
        int iconHeight = icon.getIcon().getMeasuredHeight();
        // The snapshot bitmap is reused as long as the icon keeps its size
        if (guideView.bitmap == null || guideView.bitmap.getWidth() != iconWidth || guideView.bitmap.getHeight() != iconHeight) {
            guideView.bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            guideView.canvas = new Canvas(guideView.bitmap);
        }
        // The bitmap may be reused from an earlier run, so it is cleared to transparent before the
        // icon is drawn again.
        guideView.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        icon.getIcon().draw(guideView.canvas);
        guideView.footerIcon.setImageBitmap(guideView.bitmap);
        guideView.launcher = this.listener.launcher;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.footerIcon.getLayoutParams();
        layoutParams.width = info.iconSizePx;
        layoutParams.height = info.iconSizePx;
        // The guide is made visible before the animator starts, so the first frame already shows
        // the footer at its offset start and the content at scale 0.
        guideView.setVisibility(View.VISIBLE);
        AnimatorSet animator = AnimUtils.createAnimatorSet();
        int screenWidth = DeviceInfo.getInstance().screenWidth;
        int screenHeight = DeviceInfo.getInstance().screenHeight;
        // contentSize is the content width less one icon size; the pivot math below adds the icon
        // size back to get the full content width.
        int contentSize = guideView.getResources().getDimensionPixelOffset(R.dimen.tutorial_viettel_content_width) - info.iconSizePx;
        int contentHeight = guideView.getResources().getDimensionPixelOffset(R.dimen.tutorial_viettel_content_height);
        int fromX = contentSize + ((screenWidth - contentSize) / 2);
        // The footer starts at -tranX and -tranY and ends at 0, so it begins over the cell. For
        // example, screenWidth 1080, a content width of 696 and an icon of 96 give contentSize 600
        // and fromX 600 + 240 = 840. With x=132, tranX = 840 - 132 - 48 = 660.
        int tranX = (fromX - x) - (info.iconSizePx / 2);
        // Same scheme vertically: contentHeight 800 and screenHeight 1920 give 800 + 560 = 1360.
        // With y=300, tranY = 1360 - 300 - 48 = 1012.
        int tranY = (contentHeight + ((screenHeight - contentHeight) / 2)) - y - (info.iconSizePx / 2);
        // Converts the icon's screen x into the content's own coordinates, taking the content as
        // centred with width contentSize + iconSizePx. With the numbers above, (1080 - 696) / 2 =
        // 192, so the pivot x is 132 - 192 + 96 = 36.
        guideView.content.setPivotX((float) ((x - ((screenWidth - (contentSize + info.iconSizePx)) / 2)) + info.iconSizePx));
        guideView.content.setPivotY((float) (y - ((screenHeight - (contentHeight + info.iconSizePx)) / 2)));
        animator.playTogether(new Animator[]{ObjectAnimator.ofFloat(guideView.footer, "translationX", new float[]{(float) (-tranX), 0.0f}), ObjectAnimator.ofFloat(guideView.footer, "translationY", new float[]{(float) (-tranY), 0.0f}), ObjectAnimator.ofFloat(guideView.content, "scaleX", new float[]{0.0f, 1.0f}), ObjectAnimator.ofFloat(guideView.content, "scaleY", new float[]{0.0f, 1.0f})});
        animator.addListener(new BoosterGuideLayerListener(guideView));
        // A tension of 0.4 lets the footer and the scale pass their end values slightly before
        // they settle; the whole set runs for 750 ms.
        animator.setInterpolator(new OvershootInterpolator(0.4f));
        animator.setDuration(750).start();
    }
}
