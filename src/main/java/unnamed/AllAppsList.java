package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app lists. addedApps collects the apps that addApp actually appended.
 */
public final class AllAppsList {
 
 public ArrayList<AppInfo> allApps;
 public ArrayList<AppInfo> addedApps;
 public ArrayList<AppInfo> recentApps;
 public ArrayList<AppInfo> hiddenApps;
 public IconCache model;
 private AppFilter appFilter;


 public AllAppsList(IconCache model, AppFilter appFilter) {
  this.allApps = new ArrayList<AppInfo>(42);
  this.addedApps = new ArrayList<AppInfo>(42);
  this.recentApps = new ArrayList<AppInfo>();
  this.hiddenApps = new ArrayList<AppInfo>();
  this.model = model;
  this.appFilter = appFilter;
 }

 public final void addApp(AppInfo info) {
  // A null filter accepts everything. accept() gets no argument, so its answer does not depend on
  // info.
  if(this.appFilter == null || this.appFilter.accept()) {
   boolean alreadyAdded;
   label50: {
    ArrayList<AppInfo> apps = this.allApps;
    int count = apps.size();

    int i;
    AppInfo existing;
    for(i = 0; i < count; ++i) {
     existing = apps.get(i);
     // An app counts as a duplicate only when both the component and the intent action match.
     if(existing.componentName.equals(info.componentName) && existing.intent.getAction().equals(info.intent.getAction())) {
      alreadyAdded = true;
      break label50;
     }
    }

    alreadyAdded = false;
   }

   if(!alreadyAdded) {
    this.allApps.add(info);
    this.addedApps.add(info);
   }

  }
 }

 /**
  * Never returns null; an empty list stands in for no result.
  */
 public static List<ResolveInfo> queryLauncherActivities(Context context, String packageName) {
  PackageManager packageManager = context.getPackageManager();
  Intent intent = new Intent("android.intent.action.MAIN", null);
  intent.addCategory("android.intent.category.LAUNCHER");
  intent.setPackage(packageName);
  List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
  return list == null ? new ArrayList() : list;
 }
}
