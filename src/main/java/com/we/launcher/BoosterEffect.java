/*
 * Draws five white labels, each reading 1M to 5M, that rise to the top of the view while fading in
 * and out. setupAnimations, run by every constructor, creates the labels and one looping animator
 * per label, all in one set with staggered delays. Each animator moves and fades its own label and
 * invalidates the view, and dispatchDraw paints whatever state the labels hold. Events of the set
 * are passed on to an optional listener. Starting the set is left to whoever holds animatorSet.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.Random;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.DpConverter;
import unnamed.AppConfig;

public class BoosterEffect extends View
	{
	    /**
	     * May be set or replaced at any time, since each forwarded event reads the field and skips
	     * null.
	     */
	    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
			this.animatorListener = animatorListener;
		}

		private Paint paint;
	    private Label[] labels;
	    private int originX, originY;
	    private boolean[] visibilityFlags;
	    AnimatorSet animatorSet;
	    private Animator.AnimatorListener animatorListener;

	    public BoosterEffect(Context context)
	    {
	        super(context);
	        setupAnimations();
	    }

	    public BoosterEffect(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	        setupAnimations();
	    }

	    public BoosterEffect(Context context, AttributeSet attrs, int defStyleAttr)
	    {
	        super(context, attrs, defStyleAttr);
	        setupAnimations();
	    }

	    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	    public BoosterEffect(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	    {
	        super(context, attrs, defStyleAttr, defStyleRes);
	        setupAnimations();
	    }
	    
	    private void setupAnimations() {
			paint = new Paint();
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(DpConverter.dpToPx(20.0f));
			AppConfig grid = App.getInstance().grid.config;
			originX = grid.iconSize + grid.iconPadding * 4;
			// Labels start iconPadding above originY: iconSize 48 and iconPadding 4 give originY
			// 96 and a starting baseline of 92.
			originY = grid.iconSize * 2;
			animatorSet = AnimUtils.createAnimatorSet();
	        // Создаем массив меток
	        labels = new Label[5];
	        visibilityFlags = new boolean[4];
	        // Метки и их анимации
	        labels[0] = new Label();
	        ValueAnimator animation1 = createLabelAnimator(labels[0], 0);
	        labels[1] = new Label();
	        ValueAnimator animation2 = createLabelAnimator(labels[1], 1);
	        labels[2] = new Label();
	        ValueAnimator animation3 = createLabelAnimator(labels[2], 2);
	        labels[3] = new Label();
	        ValueAnimator animation4 = createLabelAnimator(labels[3], 3);
	        labels[4] = new Label();
	        ValueAnimator animation5 = createLabelAnimator(labels[4], 4);
			// Start offsets are 0, 400, 200, 600 and 800 ms for labels 0 to 4, so label 2 rises
			// before label 1. Each animator plays five 700 ms passes, so the set ends at about 800
			// + 3500 = 4300 ms.
			animatorSet.play(animation1);
			animatorSet.play(animation2).after(400);
			animatorSet.play(animation3).after(200);
			animatorSet.play(animation4).after(600);
			animatorSet.play(animation5).after(800);
			animatorSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					if (animatorListener != null)
						animatorListener.onAnimationStart(animation);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					if (animatorListener != null)
						animatorListener.onAnimationRepeat(animation);
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if (animatorListener != null)
						animatorListener.onAnimationEnd(animation);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					if (animatorListener != null)
						animatorListener.onAnimationCancel(animation);
				}
			});
	    }
	    
	    private ValueAnimator createLabelAnimator(final Label label, int position) {
	        // Вычисляем координаты для позиции
	        AppConfig grid = App.getInstance().grid.config;
	        // Labels sit 2 * iconPadding apart: padding 4 puts label 3 at x = 24.
	        label.x = (int) (grid.iconPadding * 2.0f * position);
	        final int baseY = originY - grid.iconPadding;
            Random random = new Random();
            // Обнуляем значение, что бы его можно было переиспользовать
	        label.y = baseY;
    		label.alpha = 0;
            label.text = String.valueOf(random.nextInt(5) + 1) + "M";
	        // Создаем анимацию подъема и исчезновения метки
	        ValueAnimator animation = AnimUtils.ofFloat(new float[] {0.0f, 1.0f});
	        animation.setInterpolator(new AccelerateDecelerateInterpolator());
	        animation.setDuration(700);
	        // Four repeats in RESTART mode give five passes from 0 to 1.
	        animation.setRepeatCount(4);
	        animation.setRepeatMode(ValueAnimator.RESTART);
	        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	                float value = (Float) animation.getAnimatedValue();
    				// y falls linearly from baseY at value 0 to 0 at value 1, so the baseline ends
    				// at the top edge.
    				label.y = (int) (baseY - baseY * value);
	                // Alpha rises and falls symmetrically around 0.5 and is clamped to 0..255:
	                // 0.25 gives 150, roughly 0.425 to 0.575 gives 255, and 0.75 gives 150 again.
	                if (value <= 0.5f) {
	                	label.alpha = (int) Math.max(0, Math.min(255, value * 600));
	                } else
	                	label.alpha = (int) Math.max(0, Math.min(255, (1.0f - value) * 600));
	                // Labels are plain fields read in dispatchDraw, so each frame must request a
	                // redraw.
	                invalidate();
	            }
	        });
	        animation.addListener(new Animator.AnimatorListener() {
				
	        	
				@Override
				public void onAnimationStart(Animator animation) {
		            // Each start and repeat pulls the label back to its base, hides it and picks a
		            // new random amount, so every pass shows a fresh number.
		            Random random = new Random();
    				label.y = baseY;
    				label.alpha = 0;
		            label.text = String.valueOf(random.nextInt(5) + 1) + "M";
				}
				
	        	
				@Override
				public void onAnimationRepeat(Animator animation) {
		            Random random = new Random();
    				label.y = baseY;
    				label.alpha = 0;
		            label.text = String.valueOf(random.nextInt(5) + 1) + "M";
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
				}

	        	@Override
	        	public void onAnimationCancel(Animator animation) {
	        	}
			});
	        return animation;
	    }
	    
	    @Override
	    protected void dispatchDraw(Canvas canvas)
	    {
	        super.dispatchDraw(canvas);
	        // Отрисовываем все метки
	        for (int i = 0; i < labels.length; i++) {
	            canvas.save();
                Label label = labels[i];
                // One paint serves all labels, so its alpha is set per label just before that
                // label is drawn.
                paint.setAlpha(label.alpha);
                canvas.drawText(label.text, label.x, label.y, paint);
	            canvas.restore();
	        }
	    }
	    
	    // Класс, описывающий метку
	    public final class Label {
	        /**
	         * Written by the label's animator and read on each draw; text is set for every label
	         * because setupAnimations runs createLabelAnimator on all five.
	         */
	        public String text;
	        public int x, y, alpha;
	    }
	}
