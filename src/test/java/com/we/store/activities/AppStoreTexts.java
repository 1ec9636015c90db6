package com.we.store.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/** Finds what a user reads on a screen. */
final class AppStoreTexts {
    private AppStoreTexts() {
    }

    /** The shown TextView with this text, if any. */
    static TextView find(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
                return (TextView) view;
            }
        }
        return null;
    }
}
