package unnamed;

import android.content.Context;

/** What an intent builder returns once it has started its activity. */
public class StartedIntent {
    protected final Context context;

    public StartedIntent(Context context) {
        this.context = context;
    }
}
