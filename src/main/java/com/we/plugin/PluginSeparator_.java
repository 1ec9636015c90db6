/*
 * Subclass of PluginSeparator that inflates pluggin_separator into itself and binds the title and
 * subtitle labels. create() builds it in code and calls onFinishInflate directly, since only
 * XML-inflated views get that callback. The initialized flag stops a second inflation. Each
 * constructor registers the view with its own InjectionHelper.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class PluginSeparator_
    extends PluginSeparator
    implements ViewFinder, Injectable {

    /**
     * Ensures the layout is inflated and bound at most once.
     */
    private boolean initialized = false;

    private final InjectionHelper viewHelper = new InjectionHelper();

    private PluginSeparator_(Context context) {
        super(context);
        initInjector();
    }

    public PluginSeparator_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    public PluginSeparator_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInjector();
    }

    public static PluginSeparator create(Context context) {
        PluginSeparator_ overFlowMenu = new PluginSeparator_(context);
        overFlowMenu.onFinishInflate();
        // After this call title and subtitle are non-null whenever the layout contains those ids.
        return overFlowMenu;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.pluggin_separator, this);
            viewHelper.inject(this);
        }
        super.onFinishInflate();
    }

    private void initInjector() {
        InjectionHelper previous = InjectionHelper.replace(viewHelper);
        // The previous helper is restored so only this view's registration uses its helper.
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder viewFinder) {
        // Unlike the other row views, no layout parameters are changed after binding.
        title = (TextView) viewFinder.findViewById(R.id.tv_title);
        subtitle = (TextView) viewFinder.findViewById(R.id.tv_sub_title);
    }
}
