/*
 * Concrete HeaderItemAdapter built only through create, which keeps the given context for building
 * header views.
 */
package unnamed;

import android.content.Context;

public final class HeaderItemAdapterImpl extends HeaderItemAdapter {
    private Context context8;

    private HeaderItemAdapterImpl(Context c) {
        context8 = c;
        context = context8;
    }
    public static HeaderItemAdapterImpl create(Context context) {
        return new HeaderItemAdapterImpl(context);
    }
}
