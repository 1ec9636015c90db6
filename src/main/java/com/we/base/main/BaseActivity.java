package com.we.base.main;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens. Each subclass has one hook that its generated subclass calls once the
 * views are bound; the names differ between screens, so all are here, empty.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected void afterViews() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initialize() {
    }

    protected void setupViews() {
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
