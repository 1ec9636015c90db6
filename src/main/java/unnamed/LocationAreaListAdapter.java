/*
 * Exposes AreaListAdapter through a static factory that sets the inherited context field, which
 * getView uses to create rows.
 */
package unnamed;

import android.content.Context;

public final class LocationAreaListAdapter extends AreaListAdapter {

    private Context ownContext;

    private LocationAreaListAdapter(Context context) {
        this.ownContext = context;
        this.context = this.ownContext;
    }

    public static LocationAreaListAdapter create(Context context) {
        return new LocationAreaListAdapter(context);
    }
}
