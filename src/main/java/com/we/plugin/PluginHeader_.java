/*
 * Subclass of PluginHeader that inflates plugin_header into itself and binds the avatar image,
 * phone number label and "free" button, then makes the layout vertical. PluginActivity builds it
 * with create(), which uses the private constructor and calls onFinishInflate itself, since only
 * XML-inflated views get that callback. The initialized flag makes the inflate-and-bind step run
 * once. showData then writes to phoneNumber and installs click listeners on freeButton and avatar,
 * so these fields must be bound before it runs.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class PluginHeader_
    extends PluginHeader
    implements ViewFinder, Injectable {

    /**
     * Ensures the layout is inflated and bound only once per instance.
     */
    private boolean initialized = false;

    private final InjectionHelper viewHelper = new InjectionHelper();

    private PluginHeader_(Context context) {
        super(context);
        initInjector();
    }

    @SuppressWarnings("UnusedDeclaration")
    public PluginHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    @SuppressWarnings("UnusedDeclaration")
    public PluginHeader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInjector();
    }

    public static PluginHeader create(Context context) {
        PluginHeader_ overFlowMenu = new PluginHeader_(context);
        overFlowMenu.onFinishInflate();
        // After this call the header's fields are set, ready for listView.addHeaderView and
        // showData.
        return overFlowMenu;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            // The flag is set before inflating, so a re-entrant call cannot inflate twice.
            initialized = true;
            inflate(getContext(), R.layout.plugin_header, this);
            viewHelper.inject(this);
        }
        super.onFinishInflate();
    }

    private void initInjector() {
        // The current helper is swapped only around registration, leaving any outer injection
        // unaffected.
        InjectionHelper previous = InjectionHelper.replace(viewHelper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder viewFinder) {
        avatar = (ImageView) viewFinder.findViewById(R.id.avatar);
        phoneNumber = (TextView) viewFinder.findViewById(R.id.phone_number);
        freeButton = (TextView) viewFinder.findViewById(R.id.btn_free);
        setOrientation(LinearLayout.VERTICAL);
    }
}
