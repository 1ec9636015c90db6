package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** Key handling of the pagers' icons and tabs: keys go on to the platform's focus search. */
public final class KeyHandler {
    private KeyHandler() {
    }

    public static boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
