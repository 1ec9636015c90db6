/*
 * Picks a component to launch for an intent through PackageManager, trying the default resolution
 * first, then the full match list and a package's launch intent. resolveComponent also prefers
 * entries from a supplied app list and skips blacklisted components. resolveCameraComponent
 * prefers a launcher activity whose class name mentions camera, then a package from a fixed list
 * of camera apps. getPhoneComponent reads a stored phone component from shared preferences, and
 * every method can return null when nothing fits.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ComponentResolver {
 public static ComponentName resolveLaunchComponent(PackageManager pm, Intent intent) {
  // MATCH_DEFAULT_ONLY limits the first try to activities in the default category; any hit is
  // returned at once.
  ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
  if(resolveInfo != null) {
   return new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
  }

  // The first non-null match decides the package, and the result is that package's launch activity
  // rather than the matched one, or null if it has none.
  List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
  if(matches.size() == 0) {
   return null;
  }

  ResolveInfo firstMatch = null;

  for(int i = 0; firstMatch == null && i < matches.size(); ++i) {
   firstMatch = matches.get(i);
  }

  if(firstMatch != null) {
   new ComponentName(firstMatch.activityInfo.applicationInfo.packageName, firstMatch.activityInfo.name);
   Intent launchIntent = pm.getLaunchIntentForPackage(firstMatch.activityInfo.applicationInfo.packageName);
   if(launchIntent != null) {
    return launchIntent.getComponent();
   }
  }

  return null;
 }

 /**
  * Resolves the component for the intent, preferring one of the given apps.
  */
 public static ComponentName resolveComponent(PackageManager pm, Intent intent, ArrayList<AppInfo> appsData, ArrayList<ComponentName> blacklist) {
  Object launchComponentName = null;
  ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

  // If the resolved component's toString() equals an entry here, every app is skipped and the
  // first pass picks nothing.
  ArrayList blacklist2 = new ArrayList();
  blacklist2.add("ComponentInfo{com.htc.sense.mms/com.htc.sense.mms.ui.CmasListActivityShortCut}");
  // Prefer a known app from the resolved package that is not blacklisted
  if (resolveInfo != null) {
   ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
    if(appsData != null) {
     ComponentName componentName1 = null;
     // Walks appsData for apps of the resolved package, skipping any in blacklist; the last
     // eligible app is kept unless one matches the resolved class, which ends the walk and wins.
     // With eligible A, B, C and B resolved it returns B; with none resolved, C.
     Iterator<AppInfo> iterator = appsData.iterator();
     while(true) {
      if(!iterator.hasNext()) {
       break;
      }

      AppInfo appInfo = iterator.next();
      if (appInfo.componentName.getPackageName().equals(componentName.getPackageName())) {
       if((blacklist2.contains(componentName.toString())) ||
         (blacklist != null && blacklist.contains(appInfo.componentName))) {
        continue;
       }
       componentName1 = appInfo.componentName;
       if (resolveInfo.activityInfo.name.equals(appInfo.componentName.getClassName())) {
        break;
       }

      }
     }
     if(componentName1 != null) {
      return componentName1;
     }
    }
  }

  // Second pass: the first non-null match is returned when appsData holds its exact component,
  // otherwise its package's launch component, or null.
  List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
  if(matches.size() == 0) {
   return null;
  }
  ResolveInfo firstMatch = null;

  for(int i = 0; firstMatch == null && i < matches.size(); ++i) {
   firstMatch = matches.get(i);
  }

  if(firstMatch != null) {
   ComponentName matchComponent = new ComponentName(firstMatch.activityInfo.applicationInfo.packageName, firstMatch.activityInfo.name);
   if(appsData != null) {
    Iterator<AppInfo> appIterator = appsData.iterator();

    while(appIterator.hasNext()) {
     if(appIterator.next().componentName.equals(matchComponent)) {
      return matchComponent;
     }
    }
   }

   Intent launchIntent = pm.getLaunchIntentForPackage(firstMatch.activityInfo.applicationInfo.packageName);
   if(launchIntent != null) {
    launchComponentName = launchIntent.getComponent();
   }
  }

  return (ComponentName) launchComponentName;
 }

 public static ComponentName getPhoneComponent(Context context) {
  // Yields null unless both stored values are present and non-empty.
  SharedPreferences preferences = context.getSharedPreferences("vn.we.launcher.prefs", Context.MODE_PRIVATE);
  String phonePackagename = preferences.getString("PHONE_PACKAGE", "");
  String phoneClassname = preferences.getString("PHONE_CLASSNAME", "");
  return !TextUtils.isEmpty(phonePackagename) && !TextUtils.isEmpty(phoneClassname) ? new ComponentName(phonePackagename, phoneClassname):null;
 }

 public static ComponentName resolveCameraComponent(PackageManager pm, Intent intent) {
  Object componentName = null;
  List<String> lstCamera;

  // Packages of known camera apps
  String cameraPackageNames[] = {"com.asus.camera",
          "com.google.android.GoogleCamera",
          "com.android.camera",
          "com.htc.camera",
          "com.android.gallery3d",
          "com.google.android.camera",
          "com.google.android.gallery3d",
          "com.lge.camera",
          "com.miui.camera",
          "com.motorola.Camera",
          "com.pantech.app.skycamera",
          "com.pantech.app.vegacamera",
          "com.samsung.camera",
          "com.sec.android.app.camera",
          "com.sonyericsson.android.camera",
          "jp.co.sharp.android.camera"};


  // resolveActivity answers with this chooser when no single default exists, and then the first
  // branch is skipped.
  ComponentName ResolverActivity = new ComponentName("android", "com.android.internal.app.ResolverActivity");

  ResolveInfo resolveCameraActivity = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
  if(resolveCameraActivity != null) {
   ComponentName CameraComponent = new ComponentName(resolveCameraActivity.activityInfo.applicationInfo.packageName, resolveCameraActivity.activityInfo.name);
   if(!CameraComponent.equals(ResolverActivity)) {
    Intent launcherIntent = new Intent("android.intent.action.MAIN");
    launcherIntent.addCategory("android.intent.category.LAUNCHER");
    launcherIntent.setPackage(resolveCameraActivity.activityInfo.applicationInfo.packageName);
    // Returns the first launcher activity of the resolved package whose class name contains
    // "camera" in any case, e.g. a class ending in .CameraActivity.
    List<ResolveInfo> packageActivities = pm.queryIntentActivities(launcherIntent, 0);

    String className;
    String packageName;
    ResolveInfo matchFind;
    for (int i = 0; i < packageActivities.size(); ++i) {
     matchFind = packageActivities.get(i);
     if (matchFind != null) {
      packageName = matchFind.activityInfo.applicationInfo.packageName;
      className = matchFind.activityInfo.name;
      if (className.toLowerCase().contains("camera")) {
       return new ComponentName(packageName, className);
      }
     }
    }

    // Fall back to the package's launch activity
    launcherIntent = pm.getLaunchIntentForPackage(resolveCameraActivity.activityInfo.applicationInfo.packageName);
    if (launcherIntent != null) {
     return launcherIntent.getComponent();
    }
   }
  }

  // Look for a known camera package among all matches
  List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
  if (matches.size() == 0) {
   return null;
  } else {
   // matchFind keeps the last entry visited, which the final fallback uses.
   ResolveInfo matchFind = null;
   lstCamera = Arrays.asList(cameraPackageNames);

   // The first match, in match order, whose package is in the list and has a launch intent wins;
   // the list's own order plays no part.
   for (int i = 0; i < matches.size(); ++i) {
    matchFind = matches.get(i);
    if (matchFind != null) {
     String packageName = matchFind.activityInfo.applicationInfo.packageName;
     if (lstCamera.contains(packageName)) {
      Intent intentApp = pm.getLaunchIntentForPackage(packageName);
      if (intentApp != null) {
       return intentApp.getComponent();
      }
     }
    }
   }

   // Fall back to the launch activity of the last match
   if (matchFind != null) {
    // matchFind here is the last match; if that entry was null, the method returns null.
    Intent launchIntent = pm.getLaunchIntentForPackage(matchFind.activityInfo.applicationInfo.packageName);
    if (launchIntent != null) {
     componentName = launchIntent.getComponent();
    }else {
     componentName = null;
    }
    return (ComponentName) componentName;
   }
  }

  return (ComponentName) null;
 }


}
