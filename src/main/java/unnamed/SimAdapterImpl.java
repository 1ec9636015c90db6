/*
 * Concrete SimAdapter built only through create, which keeps the given context for building rows.
 */
package unnamed;

import android.content.Context;

public final class SimAdapterImpl extends SimAdapter {
    private Context context9;

    private SimAdapterImpl(Context c) {
        this.context9 = c;
        this.context = this.context9;
    }

    public static SimAdapterImpl create(Context context) {
        return new SimAdapterImpl(context);
    }
}
