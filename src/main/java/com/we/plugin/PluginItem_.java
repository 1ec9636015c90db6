/*
 * Subclass of PluginItem that inflates plugin_item into itself and binds the icon and four text
 * fields, then centers children vertically and applies padding from a dimension resource. create()
 * builds it in code and calls onFinishInflate directly, since only views inflated from XML get
 * that callback. The initialized flag keeps inflation to a single time. Constructors register the
 * view with its own InjectionHelper.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class PluginItem_
    extends PluginItem
    implements ViewFinder, Injectable {

    /**
     * Guards against inflating the row layout a second time.
     */
    private boolean initialized = false;

    private final InjectionHelper viewHelper = new InjectionHelper();

    private PluginItem_(Context context) {
        super(context);
        initInjector();
    }

    public PluginItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    public PluginItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInjector();
    }

    public static PluginItem create(Context context) {
        PluginItem_ overFlowMenu = new PluginItem_(context);
        overFlowMenu.onFinishInflate();
        // Makes the returned row fully bound before any caller writes to its fields.
        return overFlowMenu;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.plugin_item, this);
            viewHelper.inject(this);
        }
        super.onFinishInflate();
    }

    private void initInjector() {
        // Registration happens with this view's helper current; the previous helper is restored
        // right after.
        InjectionHelper previous = InjectionHelper.replace(viewHelper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder viewFinder) {
        icon = (ImageView) viewFinder.findViewById(R.id.icon);
        title = (TextView) viewFinder.findViewById(R.id.title);
        value = (TextView) viewFinder.findViewById(R.id.value);
        limit = (TextView) viewFinder.findViewById(R.id.limit);
        subtitle = (TextView) viewFinder.findViewById(R.id.subtitle);
        setGravity(Gravity.CENTER_VERTICAL);
        // Full padding at the sides, half at top and bottom with integer division. Example: a 15
        // px offset gives 15 left and right and 7 top and bottom.
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.plugin_header_padding);
        setPadding(padding, padding / 2, padding, padding / 2);
    }
}
