/*
 * Single-method callback taking a TypedArray, bounded to View subclasses by its type parameter.
 */
package unnamed;

import android.content.res.TypedArray;
import android.view.View;

public interface AttributeApplier<T extends View>
{
    public void apply(TypedArray attr);
}
