/*
 * Keeps the list of known apps and the batch of apps newly appended to it, and queries a package's
 * launcher activities. add passes each app through the optional AppFilter, skips duplicates and
 * appends to both data and added, so added holds what arrived since a caller last drained it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app lists. added collects the apps that add actually appended; removed and modified
 * collect the package changes until the model binds them.
 */
public final class AllAppsList {
 
 public ArrayList<AppInfo> data;
 public ArrayList<AppInfo> added;
 public ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
 public ArrayList<AppInfo> modified = new ArrayList<AppInfo>();
 public ArrayList<AppInfo> recentApps;
 public ArrayList<AppInfo> hiddenApps;
 public ItemDatabaseHelper iconCache;
 private AppFilter appFilter;


 /**
  * Both lists start with room for 42 entries; a null appFilter lets every app through add.
  */
 public AllAppsList(ItemDatabaseHelper iconCache, AppFilter appFilter) {
  this.data = new ArrayList<AppInfo>(42);
  this.added = new ArrayList<AppInfo>(42);
  this.recentApps = new ArrayList<AppInfo>();
  this.hiddenApps = new ArrayList<AppInfo>();
  this.iconCache = iconCache;
  this.appFilter = appFilter;
 }

 public final void add(AppInfo info) {
  if(this.appFilter == null || this.appFilter.accept()) {
   boolean alreadyAdded;
   label50: {
    // Linear scan where a duplicate needs an equal componentName and an equal intent action, so
    // stored entries must carry an intent whose action is non-null.
    ArrayList<AppInfo> apps = this.data;
    int count = apps.size();

    int i;
    AppInfo existing;
    for(i = 0; i < count; ++i) {
     existing = apps.get(i);
     if(existing.componentName.equals(info.componentName) && existing.intent.getAction().equals(info.intent.getAction())) {
      alreadyAdded = true;
      break label50;
     }
    }

    alreadyAdded = false;
   }

   if(!alreadyAdded) {
    this.data.add(info);
    this.added.add(info);
   }

  }
 }

 public static List<ResolveInfo> queryLauncherActivities(Context context, String packageName) {
  PackageManager packageManager = context.getPackageManager();
  Intent intent = new Intent("android.intent.action.MAIN", null);
  intent.addCategory("android.intent.category.LAUNCHER");
  intent.setPackage(packageName);
  // A null result from the package manager becomes an empty list, so callers can iterate without a
  // check.
  List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
  return list == null ? new ArrayList() : list;
 }
}
