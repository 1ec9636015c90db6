/*
 * Concrete Booster that inflates the booster layout into itself, binds the content, effect,
 * progress and percent views, and posts every progress update to the main thread. BoosterIcon
 * creates it through init.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import android.os.Handler;
import android.os.Looper;
import unnamed.ViewFinder;

public final class Booster_
	extends Booster
	implements ViewFinder, Injectable
{
	/**
	 * Set on the first onFinishInflate, so the layout is inflated and bound only once, whether
	 * init or the framework makes the call.
	 */
	private boolean inflated = false;
	private final InjectionHelper injector = new InjectionHelper();
	
	private  Booster_(Context context)
	{
		super(context);
		setupInjection();
	}
	
	public Booster_(Context context, AttributeSet set)
	{
		super(context, set);
		setupInjection();
	}
	
	public Booster_(Context context, AttributeSet set, int defStyle)
	{
		super(context, set, defStyle);
		setupInjection();
	}
    
	public static Booster init(Context context)
	{
		// A view built in code gets no framework onFinishInflate, so init triggers inflation and
		// binding itself before returning the view.
		Booster_ view = new Booster_(context);
        view.onFinishInflate();
        return view;
	}

	
    @Override
    public final void onFinishInflate()
    {
    	if (!inflated) {
    		inflated = true;
    		inflate(getContext(), R.layout.booster, this);
    		injector.inject(this);
    	}
        super.onFinishInflate();
    }
	
    private void setupInjection()
    {
    	// This view registers while its own injector is current; the previous one is restored
    	// afterwards.
    	InjectionHelper previous = InjectionHelper.replace(injector);
    	InjectionHelper.register(this);
    	InjectionHelper.replace(previous);
    }
    
    @Override
    public final void injectViews(ViewFinder finder)
    {
    	contentLayout = (RelativeLayout) finder.findViewById(R.id.booster_content);
    	effect = (BoosterEffect) finder.findViewById(R.id.booster_effect);
    	progressBar = (ProgressBar) finder.findViewById(R.id.progress);
    	percentText = (TextView) finder.findViewById(R.id.booster_tv);
    }

	@Override
	protected final void setProcess(final double percent)
	{
		// The update goes through MainThreadRunner rather than running inline. percent is captured
		// as final for the Runnable.
		// queued on the main thread, as the generated @UiThread code does
		new Handler(Looper.getMainLooper()).post(new Runnable() {			
			@Override
			public void run()
			{
				// The base update always runs on a later pass of the main loop, never inline, even
				// when setProcess is called from the main thread.
				Booster_.super.setProcess(percent);
			}
		});
	}
}
