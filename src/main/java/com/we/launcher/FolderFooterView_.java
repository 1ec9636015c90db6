/*
 * Subclass that builds the footer's content. On its first onFinishInflate it inflates the footer
 * layout into itself and then injects the view fields through its own InjectionHelper. Both
 * constructors briefly swap that helper in as the current one while registering and fetching the
 * inflater, then restore the previous helper. The injected cell layout is sized to the configured
 * column count with a single row.
 */
package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.talrolor.launcher.R;

import unnamed.AppConfig;
import unnamed.App;
import unnamed.Injectable;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class FolderFooterView_ extends FolderFooterView implements ViewFinder, Injectable {

    private boolean inflated = false;

    private final InjectionHelper holder = new InjectionHelper();

    public FolderFooterView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater();
    }

    public FolderFooterView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInflater();
    }

    @Override
    public final void onFinishInflate() {
        // The flag ensures the layout is inflated and injected only once, even if this callback
        // runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.folder_footer_layout, this);
            holder.inject((ViewFinder) this);
        }
        // The superclass runs after injection, so the footer fields are already set.
        super.onFinishInflate();
    }

    private void initInflater() {
        // The previous helper is kept so it can be put back after registration.
        InjectionHelper previous = InjectionHelper.replace(holder);
        InjectionHelper.register((Injectable) this);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Restores the helper that was current before, leaving outside state as it was found.
        InjectionHelper.replace(previous);
    }

    @Override
    public final void injectViews(ViewFinder finder) {
        headerView = finder.findViewById(R.id.header_footer);
        lineFooterView = finder.findViewById(R.id.line_footer_scollview);
        cellLayout = (AppsCustomizeCellLayout) finder.findViewById(R.id.recommend_content);
        AppConfig appConfig = App.getInstance().grid.config;
        // Sets one row as wide as the configured column count, which is cast to int.
        cellLayout.setGridSize((int)appConfig.numColumns, 1);
    }
}
