package unnamed;

import android.view.KeyEvent;
import android.view.View;

/** Key handling of the hotseat: arrow keys move focus between its icons the platform's way. */
public class HotseatKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
