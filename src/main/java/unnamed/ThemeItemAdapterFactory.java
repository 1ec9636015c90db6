/*
 * Builds a ThemeItemAdapter and stores the given Context in its inherited context field, which
 * createItemView needs to build item views.
 */
package unnamed;

import android.content.Context;

public final class ThemeItemAdapterFactory extends ThemeItemAdapter {

  private Context appContext;

  private ThemeItemAdapterFactory(Context context) {
    this.appContext = context;
    this.context = appContext;
  }

  public static ThemeItemAdapterFactory create(Context context) {
    return new ThemeItemAdapterFactory(context);
  }
}
