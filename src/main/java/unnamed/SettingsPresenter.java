package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles view and list-item clicks for a settings screen.
 */
public interface SettingsPresenter extends
        View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Releases the reference to the view.
     */
    void detach();
}
