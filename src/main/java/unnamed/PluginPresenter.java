package unnamed;

import android.content.Context;
import android.content.Intent;

/** Loads the signed-in carrier user's account for PluginView. */
public interface PluginPresenter {
    void loadData(Context context, UserSession user);

    /** The tutorial's result: RESULT_OK carries the signed-in user under "user". */
    void handleResult(int resultCode, Intent data);

    void destroy();
}
