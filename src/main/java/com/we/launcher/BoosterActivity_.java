/*
 * Runs the full-screen memory boost screen. Setting the layout binds the views. injectViews then
 * starts the whole sequence: it collapses the status bar, clears notification 1, computes the
 * share of memory in use and plays one animator set in which the progress ring drains to zero, the
 * booster content shrinks away and the boosted image pops in. The memory clean runs on a
 * background handler meanwhile, and the activity finishes itself when the set ends.
 */
package com.we.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.booster.BoostProgressView;

import java.lang.reflect.Method;

import unnamed.AnimUtils;
import unnamed.BackgroundHandler;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.MemoryBooster;
import unnamed.ViewFinder;

public final class BoosterActivity_ extends BoosterActivity implements ViewFinder, Injectable
{
    private final InjectionHelper injector = new InjectionHelper();
    
    @Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// This activity's injector is made current only while the base onCreate runs and this
		// activity registers, and the previous one is put back right after.
		InjectionHelper previous = InjectionHelper.replace(injector);
		InjectionHelper.register(this);
		// The title bar is turned off before super.onCreate and before any content view is set,
		// since window features must be requested that early.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    	InjectionHelper.replace(previous);  		
		setContentView(R.layout.activity_booster);
	}
	  
	@Override
    public final void setContentView(int resId)
	{
        super.setContentView(resId);
        // Once the new layout is in place, each content-setting override passes the activity to
        // its injector, so the view fields can be looked up in that layout.
        injector.inject(this);
    }
	
	@Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
	{
        super.setContentView(view, params);
        injector.inject(this);
    }
	
    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        injector.inject(this);
    }
    
    @Override
    public final void injectViews(ViewFinder finder) {
    	// Besides binding the views, this method runs the screen's start-up, so the binding must
    	// come first: the animators below take boosterContent and boostedView as targets.
    	content = (LinearLayout) finder.findViewById(R.id.content);
    	boosterContent = (FrameLayout) finder.findViewById(R.id.booster_content_fl);
    	backgroundView = (BoostProgressView) finder.findViewById(R.id.background_iv);
    	progressView = (BoostProgressView) finder.findViewById(R.id.progress_iv);
    	circleView = (ImageView) finder.findViewById(R.id.circle_iv);
    	boostedView = (ImageView) finder.findViewById(R.id.boosted_iv);
    	boostingText = (TextView) finder.findViewById(R.id.boosting_tv);
    	{
    		View v = content;
    		if (v != null)
        		v.setOnClickListener(new View.OnClickListener() {		
    				@Override
    				public final void onClick(View v) {
    					// A tap is ignored until the animator set has ended and set finishable.
    					if (finishable)
    						finish();
    				}
    			});
    	}
    	
    	// Закрываем шторку уведомлений
		try {
		    Object statusBarManager = getSystemService("statusbar");		    
		    Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
	        // API 16 and lower expose collapse(), later releases collapsePanels(); any failure of
	        // the reflective lookup or call is only printed, so the screen still starts.
	        if (Build.VERSION.SDK_INT <= 16) {
	        	Method collapse = statusbarManager.getMethod("collapse");
	        	collapse.setAccessible(true);
	        	collapse.invoke(statusBarManager);
	        } else {
		        Method collapse =  statusbarManager.getMethod("collapsePanels");
		        collapse.setAccessible(true);
		        collapse.invoke(statusBarManager);
	        }
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Убираем уведомление
		NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
		
		// Выполняем настройку
		animatorSet = AnimUtils.createAnimatorSet();
		handler = new Handler();
		cleanedText = getString(R.string.cleanner_cleaned);
    	
		{
			// Анимация скрытия
			ValueAnimator animation1 = ObjectAnimator.ofFloat(boosterContent, "scaleX",
					new float[] {1.0f, 0.0f});
			animation1.setInterpolator(new AccelerateDecelerateInterpolator());
			animation1.setDuration(150);
			ValueAnimator animation2 = ObjectAnimator.ofFloat(boosterContent, "scaleY",
					new float[] {1.0f, 0.0f});
			animation2.setInterpolator(new AccelerateDecelerateInterpolator());
			animation2.setDuration(150);
			
			// Анимация появления
			ValueAnimator animation3 = ObjectAnimator.ofFloat(boostedView, "scaleX",
					new float[] {0.0f, 1.0f});
			animation3.setInterpolator(new OvershootInterpolator());
			animation3.setDuration(250);
			ValueAnimator animation4 = ObjectAnimator.ofFloat(boostedView, "scaleY",
					new float[] {0.0f, 1.0f});
			animation4.setInterpolator(new OvershootInterpolator());
			animation4.setDuration(250);
			
			animation4.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                }
            });
			
			// Скрытие и появление запускаются после показа прогресса
			animatorSet.play(animation1).after(3000);
			animatorSet.play(animation2).after(3000);
			animatorSet.play(animation3).after(3150);
			animatorSet.play(animation4).after(3150);
			
			// Начало и окончание блока анимаций
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
	            public void onAnimationStart(Animator animation)
	            {
					// The drain goes from the current percent to 0 and writes each frame's value
					// back into percent before drawing it.
					progressView.setPressed(true);
					
					// Меняем прогресс
	            	ValueAnimator animator = ValueAnimator.ofFloat((float) percent, 0.0f);
	            	animator.setDuration(2800);
	            	animator.setInterpolator(new AccelerateDecelerateInterpolator());
	            	animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
	            		@Override
	            		public void onAnimationUpdate(ValueAnimator animation)
	            		{
	            			percent = (Float) animation.getAnimatedValue();
	            			progressView.setProgress((float) percent);
	            		}
	            	});
	            	animator.start();
	            }
				
				@Override
	            public void onAnimationEnd(Animator animation)
	            {
					// Ending the set allows taps to finish the screen and also finishes it
					// directly when content was bound.
					finishable = true;
					if (content != null)
						finish();
	            }
			});

			double totalMemory = MemoryBooster.getTotalMemory();
			
			// Share of memory in use: total 4000 and available 1000 give 0.75. It must be set
			// before animatorSet.start(), because the start listener reads percent as the drain's
			// starting value.
			percent = (totalMemory - MemoryBooster.getAvailableMemory(BoosterActivity_.this) * 1.0f) / totalMemory;
		}
		animatorSet.start();
		// Nothing here waits for the clean, so the animation timing does not depend on how long it
		// takes; the result lands in cleanedMemorySize.
		BackgroundHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run()
			{
				cleanedMemorySize = MemoryBooster.boostMem(BoosterActivity_.this);
			}
		});
    }
}
