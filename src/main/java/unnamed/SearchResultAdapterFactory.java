/*
 * Builds a SearchResultAdapter through the static create method, assigning the given Context to
 * the context field its rows are created from.
 */
package unnamed;

import android.content.Context;

public final class SearchResultAdapterFactory extends SearchResultAdapter {
    private Context factoryContext;

    private SearchResultAdapterFactory(Context context) {
        this.factoryContext = context;
        this.context = factoryContext;
    }

    public static SearchResultAdapterFactory create(Context context) {
        return new SearchResultAdapterFactory(context);
    }
}
