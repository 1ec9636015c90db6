package com.we.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * FolderEditText is an EditText view that is used for folder names. It reports the BACK key
 * to its folder before the IME gets it.
 */
public class FolderEditText extends EditText {

    private FolderCustomizeContent folder;

    public FolderEditText(Context context) {
        super(context);
    }

    public FolderEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFolder(FolderCustomizeContent folder) {
        this.folder = folder;
    }

    /**
     * Ends folder editing; this does nothing until setFolder has been called.
     */
    public final void dismissFolder() {
        if (folder != null) {
            folder.applyRename(this);
        }
    }

    /**
     * Intercepts the back key before it gets sent into the IME.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // If the user hits the back key, let the folder know.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissFolder();
        }
        // The key is not consumed here, so after the folder is told, normal pre-IME handling still
        // runs.
        return super.onKeyPreIme(keyCode, event);
    }
}
