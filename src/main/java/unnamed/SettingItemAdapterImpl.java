/*
 * Concrete SettingItemAdapter built only through create, which keeps the given context for
 * building rows.
 */
package unnamed;

import android.content.Context;

public final class SettingItemAdapterImpl extends SettingItemAdapter {
    private Context context7;

    private SettingItemAdapterImpl(Context c) {
        this.context7 = c;
        this.context = this.context7;
    }

    public static SettingItemAdapterImpl create(Context context) {
        return new SettingItemAdapterImpl(context);
    }
}
