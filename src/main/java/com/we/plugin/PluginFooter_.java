/*
 * Subclass of PluginFooter that inflates plugin_footer into itself and binds the content
 * container, then sets a vertical orientation. create() builds it in code and calls
 * onFinishInflate directly, since only views inflated from XML get that callback. The initialized
 * flag keeps inflation to a single time. Constructors register the view with its own
 * InjectionHelper.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class PluginFooter_
    extends PluginFooter
    implements ViewFinder, Injectable {

    private boolean initialized = false;

    private final InjectionHelper viewHelper = new InjectionHelper();

    private PluginFooter_(Context context) {
        super(context);
        initInjector();
    }

    public PluginFooter_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    public PluginFooter_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInjector();
    }

    public static PluginFooter create(Context context) {
        PluginFooter_ overFlowMenu = new PluginFooter_(context);
        // Needed so content is set before PluginActivity adds footer rows into it.
        overFlowMenu.onFinishInflate();
        return overFlowMenu;
    }

    @Override
    public final void onFinishInflate() {
        // Prevents a second inflation if the framework also calls this method.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.plugin_footer, this);
            viewHelper.inject(this);
        }
        super.onFinishInflate();
    }

    private void initInjector() {
        // The helper is swapped in only for registration and the previous one is restored.
        InjectionHelper previous = InjectionHelper.replace(viewHelper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder viewFinder) {
        content = (LinearLayout) viewFinder.findViewById(R.id.content);
        setOrientation(LinearLayout.VERTICAL);
    }
}
