/*
 * Builds a ForecastAdapter through the static create method, assigning the given Context to the
 * context field the parent inflates rows with.
 */
package unnamed;

import android.content.Context;

public final class ForecastAdapterFactory extends ForecastAdapter {
    private Context factoryContext;

    private ForecastAdapterFactory(Context context) {
        this.factoryContext = context;
        this.context = factoryContext;
    }

    public static ForecastAdapterFactory create(Context context) {
        return new ForecastAdapterFactory(context);
    }
}
