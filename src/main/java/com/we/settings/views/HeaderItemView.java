/*
 * A section title row whose categoryView is assigned from outside; setCategory works only once
 * that view has been bound.
 */
package com.we.settings.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The title row of one settings section. */
public class HeaderItemView extends LinearLayout {
    TextView categoryView;

    public HeaderItemView(Context context) {
        super(context);
    }

    public void setCategory(String category) {
        categoryView.setText(category);
    }
}
