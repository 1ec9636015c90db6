package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import unnamed.DragController;
import unnamed.DragView;

/**
 * The launcher's root: children with customPosition are laid out at x, y; others as in a FrameLayout.
 * While an item is dragged, the touches go to the drag controller, and the dragged picture moves on it.
 */
public class DragLayer extends FrameLayout {
    /** animateView's end styles: the view is removed, or stays. */
    static final int ANIMATION_END_DISAPPEAR = 0;
    static final int ANIMATION_END_REMAIN_VISIBLE = 2;
    DragController dragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragController != null && dragController.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragController != null && dragController.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * r becomes descendant's bounds in this layer's coordinates; returns the scale it is drawn at
     * (its own and its parents' scale up to this layer).
     */
    public float getDescendantRect(View descendant, Rect r) {
        r.set(0, 0, descendant.getWidth(), descendant.getHeight());
        float scale = descendant.getScaleX();
        // a view not (yet) under this layer keeps its own coordinates
        for (ViewParent p = descendant.getParent(); p instanceof View; p = p.getParent()) {
            if (p == this) {
                offsetDescendantRectToMyCoords(descendant, r);
                break;
            }
            scale *= ((View) p).getScaleX();
        }
        return scale;
    }

    /** r becomes a view's bounds on this layer, where it is drawn (with its translation). */
    public void getViewRect(View view, Rect r) {
        getDescendantRect(view, r);
        r.offset((int) view.getTranslationX(), (int) view.getTranslationY());
    }

    /**
     * Moves the dragged picture from one rect to another (top-left corners) while it scales and
     * fades to the given values; then runs onComplete and, with ANIMATION_END_DISAPPEAR, removes it.
     */
    public void animateView(final DragView view, final Rect from, final Rect to, final float finalAlpha, final float finalScaleX,
                            final float finalScaleY, int duration, TimeInterpolator motionInterpolator,
                            final TimeInterpolator alphaInterpolator, final Runnable onComplete, final int animationEndStyle,
                            View anchorView) {
        final float startAlpha = view.getAlpha();
        final float startScaleX = view.getScaleX();
        final float startScaleY = view.getScaleY();
        // the picture's own position on the layer, without translation
        final int baseX = from.left - (int) view.getTranslationX();
        final int baseY = from.top - (int) view.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(motionInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float a = alphaInterpolator == null ? t : alphaInterpolator.getInterpolation(animation.getAnimatedFraction());
                view.setTranslationX(from.left + (to.left - from.left) * t - baseX);
                view.setTranslationY(from.top + (to.top - from.top) * t - baseY);
                view.setScaleX(startScaleX + (finalScaleX - startScaleX) * t);
                view.setScaleY(startScaleY + (finalScaleY - startScaleY) * t);
                view.setAlpha(startAlpha + (finalAlpha - startAlpha) * a);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onComplete != null) {
                    onComplete.run();
                }
                if (animationEndStyle == ANIMATION_END_DISAPPEAR) {
                    view.remove();
                }
            }
        });
        animator.start();
    }

    /** The dropped picture flies onto the child's place; the child shows once it lands. */
    public void animateViewIntoPosition(DragView dragView, final View child, final Runnable onFinish) {
        Rect from = new Rect();
        getViewRect(dragView, from);
        Rect to = new Rect();
        float scale = getDescendantRect(child, to);
        child.setVisibility(INVISIBLE);
        animateView(dragView, from, to, 1f, scale, scale, 250, null, null, new Runnable() {
            @Override
            public void run() {
                child.setVisibility(VISIBLE);
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        }, ANIMATION_END_DISAPPEAR, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p instanceof LayoutParams && ((LayoutParams) p).customPosition) {
                LayoutParams lp = (LayoutParams) p;
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean customPosition;
        public int x, y;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
