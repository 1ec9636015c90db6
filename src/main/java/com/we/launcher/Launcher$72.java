/*
 * Listens to the animation that moves the booster icon. When it starts, the floating copy of the
 * icon is removed from the overlay. When it ends, Launcher$72$1 is posted to open the booster
 * guide 450 ms later.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

final class Launcher$72 extends AnimatorListenerAdapter {
    final Launcher launcher;
    final ImageView iconView;
    final BoosterIcon boosterIcon;
    /**
     * The target cell's screen x and y, read by Launcher$72$1 to place the guide animation.
     */
    final int[] location;

    Launcher$72(Launcher launcher, ImageView iconView, BoosterIcon boosterIcon, int[] location) {
        this.launcher = launcher;
        this.iconView = iconView;
        this.boosterIcon = boosterIcon;
        this.location = location;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        this.launcher.overlayContainer.removeView(this.iconView);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.launcher.handler.postDelayed(new Launcher$72$1(this), 450);
    }
}
