/*
 * Concrete BoosterIcon that inflates the booster_icon layout into itself, binds its four child
 * views, and posts every progress update to the main thread.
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

public final class BoosterIcon_ extends BoosterIcon
	implements ViewFinder, Injectable
{
	/**
	 * Guards against inflating twice when create has already called onFinishInflate or the
	 * framework calls it after XML inflation.
	 */
	private boolean inflated = false;
	private final InjectionHelper injector = new InjectionHelper();
	
	private  BoosterIcon_(Context context)
	{
		super(context);
		setupInjection();
	}
	
	public BoosterIcon_(Context context, AttributeSet set)
	{
		super(context, set);
		setupInjection();
	}
	
    /**
     * Views built in code get no framework onFinishInflate, so create calls it to inflate, bind
     * and run the base setup.
     */
    public static BoosterIcon create(Context context)
	{
        BoosterIcon_ view = new BoosterIcon_(context);
        view.onFinishInflate();
        return view;
    }
	
    @Override
    public final void onFinishInflate()
    {
    	if (!inflated) {
    		inflated = true;
    		inflate(getContext(), R.layout.booster_icon, this);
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
    	progressBar = (ProgressBar) finder.findViewById(R.id.progress);
    	titleView = (BubbleTextView) finder.findViewById(R.id.title);
    	percentText = (TextView) finder.findViewById(R.id.booster_tv);
    	contentLayout = (RelativeLayout) finder.findViewById(R.id.booster_content);
    }

	@Override
	protected final void setProcess(final double percent)
	{
		// The base update goes through MainThreadRunner instead of running inline. percent is
		// captured as final for the Runnable.
		// queued on the main thread, as the generated @UiThread code does
		new Handler(Looper.getMainLooper()).post(new Runnable() {			
			@Override
			public void run()
			{
				// Posting even from the main thread defers the update to a later loop pass, so the
				// call made in BoosterIcon.onFinishInflate runs only after that method returns.
				BoosterIcon_.super.setProcess(percent);
			}
		});
	}
    
}
