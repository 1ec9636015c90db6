/*
 * Builds a ThemePagerAdapter and stores the given Context in its public context field, which page
 * inflation and both image loaders need.
 */
package unnamed;

import android.content.Context;

public final class ThemePagerAdapterFactory extends ThemePagerAdapter {

  private Context appContext;

  private ThemePagerAdapterFactory(Context context) {
    this.appContext = context;
    this.context = appContext;
  }

  public static ThemePagerAdapterFactory create(Context context) {
    return new ThemePagerAdapterFactory(context);
  }
}
