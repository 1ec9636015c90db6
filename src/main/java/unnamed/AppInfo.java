/*
 * Describes one launchable app entry: its component, launch intent, flags, icon source and usage
 * counters. It is built from a resolved activity, a shortcut record, explicit names, or as a copy;
 * each constructor picks the intent form and icon source, then hands the object to
 * ItemDatabaseHelper for its title and, for resolved activities, its icon. onAddToDatabase
 * flattens the fields into ContentValues, and the static helpers classify a package by its system
 * flags and fetch package info without throwing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.we.launcher.LauncherModel;

import java.util.HashMap;

public final class AppInfo extends ItemInfo {
 public Bitmap iconBitmap;
 public int badgeCount;
 public long lastRuntime;
 public long firstInstallTime;
 public int flags = 0;
 public int iconType = 0;
 public int folderCategory = 0;
 public int runningCount;
 public Intent.ShortcutIconResource iconResource;
 public ComponentName componentName;
 public Intent intent;
 public int sortOrder;
 /** -3: the app's package is not installed (a folder shows it so). */
 public int installState;

 public AppInfo() {
  this.itemType = 0;
 }

 /**
  * Beyond what the ItemInfo constructor takes over, only component, title, intent, flags, install
  * time, folder category and sort order come across; the intent is duplicated so edits to one
  * entry's intent do not reach the other. otherInfo.title and otherInfo.intent must be non-null.
  */
 public AppInfo(AppInfo otherInfo) {
  super(otherInfo);
  this.componentName = otherInfo.componentName;
  this.title = otherInfo.title.toString();
  this.intent = new Intent(otherInfo.intent);
  this.flags = otherInfo.flags;
  this.firstInstallTime = otherInfo.firstInstallTime;
  this.folderCategory = otherInfo.folderCategory;
  this.sortOrder = otherInfo.sortOrder;
 }

 /**
  * Built from a shortcut record with container -1 and a MAIN/LAUNCHER intent, flag bit 8 added,
  * and the icon given as a named resource inside the same fixed package string checked below.
  */
 public AppInfo(AppShortcutInfo appShortcutInfo, ItemDatabaseHelper model, HashMap<Object, CharSequence> labelCache) {
  String pkg = appShortcutInfo.packageName;
  this.componentName = new ComponentName(pkg, appShortcutInfo.className);
  this.container = -1L;
  this.setLauncherIntent(this.componentName);
  this.itemType = 0;
  this.flags |= 8;
  this.iconType = 1;
  this.iconResource = new Intent.ShortcutIconResource();
  this.iconResource.packageName = "com.talrolor.launcher";
  this.iconResource.resourceName = appShortcutInfo.iconResourceName;
  model.loadTitleFromName(this, appShortcutInfo.title, labelCache);
 }

 public AppInfo(PackageManager packageManager, ResolveInfo resolveInfo, ItemDatabaseHelper model, HashMap<Object, CharSequence> labelCache) {
  String pkg = resolveInfo.activityInfo.applicationInfo.packageName;
  this.componentName = new ComponentName(pkg, resolveInfo.activityInfo.name);
  this.container = -1L;
  this.itemType = 0;
  // Activities from that fixed package get a VIEW intent aimed straight at the component plus flag
  // bit 4, and skip the package lookup, so firstInstallTime stays 0.
  if(pkg.equals("com.talrolor.launcher")) {
   this.intent = new Intent("android.intent.action.VIEW");
   this.flags |= 4;
   this.intent.setComponent(this.componentName);
  } else {
   this.setLauncherIntent(this.componentName);

   // On success flags is replaced, not combined, by getAppType; a missing package leaves flags and
   // firstInstallTime as they were instead of failing construction.
   try {
    PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
    this.flags = getAppType(packageInfo);
    this.firstInstallTime = packageInfo.firstInstallTime;
   } catch (PackageManager.NameNotFoundException e) {
   }
  }

  // Only while the icon database reports version 0 is a resource icon looked up; with no match,
  // iconType and iconResource keep their defaults for loadTitleAndIcon.
  if(AppIconStore.instance.iconDb.getVersion() == 0) {
   IconInfo iconInfo = LauncherModel.getIconResourceFor(this.componentName);
   if(iconInfo != null) {
    this.iconType = 1;
    this.iconResource = new Intent.ShortcutIconResource();
    this.iconResource.packageName = iconInfo.packageName;
    this.iconResource.resourceName = iconInfo.resourceName;
   }
  }

  model.loadTitleAndIcon(this, resolveInfo, labelCache);
 }

 public AppInfo(String pkg, String appName, String iconResourceName, String iconResourcePackage, String shortcutName, ItemDatabaseHelper model, HashMap<Object, CharSequence> labelCache) {
  this.componentName = new ComponentName(pkg, appName);
  this.container = -1L;
  this.intent = new Intent("android.intent.action.VIEW");
  this.intent.setComponent(this.componentName);
  this.itemType = 0;
  this.flags |= 4;
  this.iconType = 1;
  this.iconResource = new Intent.ShortcutIconResource();
  this.iconResource.packageName = iconResourcePackage;
  this.iconResource.resourceName = iconResourceName;
  model.loadTitleFromName(this, shortcutName, labelCache);
 }

 @Override
 public final Intent getIntent() {
  return this.intent;
 }

 @Override
 public final void onAddToDatabase(ContentValues values) {
  super.onAddToDatabase(values);
  values.put("title", this.title.toString());
  values.put("intent", this.intent.toUri(0));
  values.put("iconType", Integer.valueOf(this.iconType));
  values.put("lastRuntime", Long.valueOf(this.lastRuntime));
  values.put("flag", Integer.valueOf(this.flags));
  values.put("firstInstallTime", Long.valueOf(this.firstInstallTime));
  values.put("runningCount", Integer.valueOf(this.runningCount));
  values.put("folderCategory", Integer.valueOf(this.folderCategory));
  if(this.iconResource != null) {
   values.put("iconResource", this.iconResource.resourceName);
   values.put("iconPackage", this.iconResource.packageName);
  }

 }

 @Override
 public final String toString() {
  StringBuilder builder = new StringBuilder();
  builder.append("ApplicationInfo(title=").append(this.title.toString());
  builder.append(" id=").append(this.id);
  builder.append(" type=").append(this.itemType);
  builder.append(" container=").append(this.container);
  builder.append(" screen=").append(this.screenId);
  builder.append(" cellX=").append(this.cellX);
  builder.append(" cellY=").append(this.cellY);
  builder.append(" spanX=").append(this.spanX);
  builder.append(" spanY=").append(this.spanY);
  builder.append(" dropPos=").append(this.dropPos);
  builder.append(" iconResource=").append(this.iconResource);
  builder.append(")");
  return builder.toString();
 }

 /**
  * Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM and bit 128 FLAG_UPDATED_SYSTEM_APP: a system app
  * gives 0, any other app 1, or 3 when bit 128 is also set; for example flags 0 gives 1.
  */
 public static int getAppType(PackageInfo pkgInfo) {
  int flags = pkgInfo.applicationInfo.flags;
  int appType = 0;
  if((flags & 1) == 0) {
   appType = 1;
   if((flags & 128) != 0 || (flags & 1) != 0) {
    appType = 3;
   }
  }

  return appType;
 }

 /**
  * Returns null instead of throwing when the package is not installed.
  */
 public static PackageInfo getPackageInfo2(Context context, String packageName) {
  PackageInfo packageInfo = null;

  try {
   packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
  } catch (PackageManager.NameNotFoundException ex) {
  }

  return packageInfo;
 }

 /**
  * Replaces any earlier intent with a MAIN/LAUNCHER intent that starts in a new task, resetting
  * that task if needed, and marks the item as type 0.
  */
 public final void setLauncherIntent(ComponentName componentName) {
  this.intent = new Intent("android.intent.action.MAIN");
  this.intent.addCategory("android.intent.category.LAUNCHER");
  this.intent.setComponent(componentName);
  this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
  this.itemType = 0;
 }
}
