/*
 * Builds a ThemeItemView by inflating R.layout.theme_item into itself and filling the parent's
 * view fields. Each constructor registers the view with its own InjectionHelper. onFinishInflate
 * then inflates the layout once and calls inject, so the children exist before lookups run.
 * injectViews finds the children by id and sizes the thumbnail from the screen width and the
 * configured column count.
 */
package com.we.store.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;

import unnamed.DpConverter;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class ThemeItemView_ extends ThemeItemView
    implements ViewFinder, Injectable
{

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs more than once.
     */
    private boolean inflated = false;

    private final InjectionHelper injectionHelper = new InjectionHelper();

    private ThemeItemView_(Context context) {
        super(context);
        initInjection();
    }

    public ThemeItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInjection();
    }

    public ThemeItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInjection();
    }

    /**
     * Views built in code get no framework onFinishInflate call, so create calls it itself before
     * returning.
     */
    public static ThemeItemView create(Context context) {
        ThemeItemView_ view = new ThemeItemView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.theme_item, this);
            injectionHelper.inject(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this view's helper as the current one while registering, then restores the previous
     * helper so other objects keep theirs.
     */
    private void initInjection() {
        InjectionHelper previous = InjectionHelper.replace(injectionHelper);
        InjectionHelper.register(this);
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder finder) {
        this.thumbnail = ((ImageView) finder.findViewById(R.id.thumb));
        this.controllerLayout = ((LinearLayout) finder.findViewById(R.id.controller));
        this.infoLayout = ((LinearLayout) finder.findViewById(R.id.info));
        this.nameView = ((TextView) finder.findViewById(R.id.name));
        this.sourceIcon = ((ImageView) finder.findViewById(R.id.source));
        this.countDownView = ((TextView) finder.findViewById(R.id.count_down));
        this.pressView = finder.findViewById(R.id.press);
        int screenWidth = DeviceInfo.getInstance().screenWidth;
        int columnCount = getResources().getInteger(R.integer.gird_config_theme_column);
        // With 3 columns and a 2 dp step of 6 px, padding is (3-1)*6 = 12; with 1 column it is 0.
        int padding = (columnCount - 1) * DpConverter.dpToPx(2.0F);
        setPadding(padding, padding, padding, padding);
        // Continuing the example on a 1080 px screen: (1080 - 96) / 3 = 328 wide, and 328*5/3 =
        // 546 high, since integer division truncates.
        int thumbWidth = (screenWidth - padding * 8) / columnCount;
        int thumbHeight = thumbWidth * 5 / 3;
        thumbLayoutParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
        thumbnail.setLayoutParams(thumbLayoutParams);
    }

}
