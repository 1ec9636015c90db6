/*
 * Concrete EffectGridAdapter built only through create, which keeps the given context for
 * inflating grid cells.
 */
package unnamed;

import android.content.Context;

public final class EffectGridAdapterImpl extends EffectGridAdapter {
    private Context context5;

    private EffectGridAdapterImpl(Context c) {
        this.context5 = c;
        context = context5;
    }
    public static EffectGridAdapterImpl create(Context context) {
        return new EffectGridAdapterImpl(context);
    }
}
