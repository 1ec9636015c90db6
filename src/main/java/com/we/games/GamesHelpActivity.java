/*
 * A screen whose setup step tints the bound back image with a fixed color; back presses keep the
 * default behavior.
 */
package com.we.games;

import android.widget.ImageView;

import com.we.base.main.BaseActivity;

public class GamesHelpActivity extends BaseActivity {

    ImageView backImage;

    @Override
    protected final void initialize() {
        backImage.setColorFilter(0xFF444444);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
