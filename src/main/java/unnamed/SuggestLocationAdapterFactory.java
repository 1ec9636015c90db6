/*
 * Builds a SuggestLocationAdapter through the static create method, assigning the given Context to
 * the context field getView uses to create new rows.
 */
package unnamed;

import android.content.Context;

public final class SuggestLocationAdapterFactory extends SuggestLocationAdapter {
    private Context factoryContext;

    private SuggestLocationAdapterFactory(Context context) {
        this.factoryContext = context;
        this.context = factoryContext;
    }

    public static SuggestLocationAdapterFactory create(Context context) {
        return new SuggestLocationAdapterFactory(context);
    }
}
