/*
 * Subclass of PluginFooterItem that inflates plugin_footer_item into itself and binds title and
 * action. Code-built instances come from create(), which uses the private constructor and then
 * calls onFinishInflate itself, because only views inflated from XML get that callback from the
 * framework. The initialized flag makes inflation happen once however the view was built. Each
 * constructor registers the object with its own InjectionHelper. Binding also makes the row
 * horizontal, vertically centered, with 12 dp padding above and below.
 */
package com.we.plugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.DpConverter;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class PluginFooterItem_
    extends PluginFooterItem
    implements ViewFinder, Injectable {

    /**
     * Guards onFinishInflate so the layout is inflated and bound at most once, even if the
     * callback fires more than once.
     */
    private boolean initialized = false;

    private final InjectionHelper viewHelper = new InjectionHelper();

    private PluginFooterItem_(Context context) {
        super(context);
        initInjector();
    }

    public PluginFooterItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjector();
    }

    public PluginFooterItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInjector();
    }

    public static PluginFooterItem create(Context context) {
        PluginFooterItem_ overFlowMenu = new PluginFooterItem_(context);
        // Without this call a code-built view would have no children and null fields.
        overFlowMenu.onFinishInflate();
        return overFlowMenu;
    }

    @Override
    public final void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // inflate attaches the layout's children to this view, so the ids can then be found on
            // it.
            inflate(getContext(), R.layout.plugin_footer_item, this);
            viewHelper.inject(this);
        }
        // Called whether or not inflation happened in this call.
        super.onFinishInflate();
    }

    private void initInjector() {
        // Installs this view's helper only long enough to register, then restores the previous
        // one.
        InjectionHelper previous = InjectionHelper.replace(viewHelper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder viewFinder) {
        title = (TextView) viewFinder.findViewById(R.id.title);
        action = (TextView) viewFinder.findViewById(R.id.action);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp is converted to pixels, so the padding scales with screen density; left and right
        // padding stay 0.
        int padding = DpConverter.dpToPx(12.0F);
        setPadding(0, padding, 0, padding);
    }
}
