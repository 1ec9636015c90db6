/*
 * Concrete EffectBaseAdapter built only through create, which stores the given context for
 * building item views.
 */
package unnamed;

import android.content.Context;

public final class EffectAdapter extends EffectBaseAdapter {
    private Context context4;

    private EffectAdapter(Context c) {
        this.context4 = c;
        context = context4;
    }
    public static EffectAdapter create(Context context) {
        return new EffectAdapter(context);
    }
}
