/*
 * Concrete SectionedAdapter built through create; the context it stores is private and not read by
 * the base class.
 */
package unnamed;

import android.content.Context;

public final class SectionedAdapterImpl extends SectionedAdapter {
    private Context context;

    private SectionedAdapterImpl(Context c) {
        this.context = c;
    }
    public static SectionedAdapterImpl create(Context context) {
        return new SectionedAdapterImpl(context);
    }
}
