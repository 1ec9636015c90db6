/*
 * Builds a ThemeGridAdapter and stores the given Context in its inherited context field, which
 * createItemView needs to build item views.
 */
package unnamed;

import android.content.Context;

public final class ThemeGridAdapterFactory extends ThemeGridAdapter {

  private Context appContext;

  private ThemeGridAdapterFactory(Context context) {
    this.appContext = context;
    this.context = appContext;
  }

  public static ThemeGridAdapterFactory create(Context context) {
    return new ThemeGridAdapterFactory(context);
  }
}
