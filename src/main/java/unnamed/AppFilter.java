/*
 * Builds an app filter by reflection from a class name given at run time, using its public
 * no-argument constructor. An empty name yields null, and a class that cannot be found,
 * instantiated, accessed or cast is logged and also yields null; AllAppsList treats a null filter
 * as accepting every app.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

public abstract class AppFilter {
 public static AppFilter createFilter(String className) {
  AppFilter filter;
  if(TextUtils.isEmpty(className)) {
   filter = null;
  } else {
   try {
    filter = (AppFilter)Class.forName(className).newInstance();
   } catch (ClassNotFoundException e) {
    Log.e("AppFilter", "Bad AppFilter class", e);
    filter = null;
   } catch (InstantiationException e) {
    Log.e("AppFilter", "Bad AppFilter class", e);
    filter = null;
   } catch (IllegalAccessException e) {
    Log.e("AppFilter", "Bad AppFilter class", e);
    filter = null;
   } catch (ClassCastException e) {
    Log.e("AppFilter", "Bad AppFilter class", e);
    filter = null;
   }
  }

  return filter;
 }

 public abstract boolean accept();
}
