package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** Key listener of the folder's icons: keys go on to the platform's own handling. */
public class NoOpKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
