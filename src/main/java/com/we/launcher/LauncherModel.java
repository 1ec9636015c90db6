/*
 * Keeps the launcher's in-memory model of desktop and hotseat items, folders, widgets, recent apps
 * and the all-apps list in step with the favorites and workspace-screen tables of a content
 * provider. The add, move, update and delete helpers post their database writes and model-map
 * changes to the single loader thread. The static collections below are shared under dbLock, and
 * bind work for the UI reaches the weakly held Callbacks through runOnLoaderQueue or taskQueue.
 * Package broadcasts become PackageChangeTask runs on the loader handler. LoaderTask loads recent
 * apps, then all apps, then the workspace, waiting between steps for queued binds to drain.
 * Placement helpers re-read occupied cells from the database to find free grid space for new icons
 * and folders.
 */
package com.we.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.we.settings.activities.PayManagementActivity_;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import unnamed.ClassifyManager;
import unnamed.CategoryItem;
import unnamed.AllAppsList;
import unnamed.AppFilter;
import unnamed.AppInfo;
import unnamed.IconInfo;
import unnamed.TaskQueue;
import unnamed.DeviceProfile;
import unnamed.IconBitmap;
import unnamed.FolderInfo;
import unnamed.ItemDatabaseHelper;
import unnamed.ItemInfo;
import unnamed.App;
import unnamed.AppItemInfo;
import unnamed.ActivityNames;
import unnamed.IconUtils;
import unnamed.FeatureItem;
import unnamed.AppIconStore;
import unnamed.AppShortcutInfo;
import unnamed.BadgeProvider;
import unnamed.BadgeRecord;

/**
 * Maintains in-memory state of the Launcher.
 */
public class LauncherModel extends BroadcastReceiver {
  private static final String TAG = "LauncherModel";
  /**
   * Single background thread whose Handler runs posted work in post order, which is what lets a
   * later post see the database writes of an earlier one.
   */
  static final HandlerThread loaderThread = new HandlerThread("launcher-loader");

  static {
    // The thread is started in the static initializer so its looper exists before loaderHandler
    // below is built from it; moving the field above this block would break that order.
    loaderThread.start();
  }

  /**
   * Thread id comparisons against loaderThread decide throughout this class whether work runs
   * inline or is posted here.
   */
  private static final Handler loaderHandler = new Handler(loaderThread.getLooper());
  /**
   * Holds binds for the pages other than the current one, collected only when bindWorkspace binds
   * a page synchronously; startLoader and bindWorkspace clear it before it is refilled.
   */
  static final ArrayList<Runnable> pendingBinds = new ArrayList<>();
  /**
   * Monitor taken around reads and changes of the static model collections below, for example in
   * addItemToDatabase, deleteItemFromDatabase, loadWorkspace and bindWorkspace.
   */
  static final Object dbLock = new Object();
  // Maps the ids of all loaded items (shortcuts, folders and widgets) to the items
  static final HashMap<Long, ItemInfo> itemsById = new HashMap<>();
  /**
   * Reused by ContentChangeObserver: on each change it is cleared and refilled with one record per
   * badge row.
   */
  static final ArrayList<BadgeRecord> packageRecords = new ArrayList<>();
  /**
   * Items whose badge count changed in the latest onChange; the same list object is passed to
   * bindBadgeCountsChanged and is cleared again on the next change.
   */
  static final ArrayList<ItemInfo> changedItems = new ArrayList<>();
  /**
   * Items placed directly on a desktop screen (container -100) or in the hotseat (container -101),
   * plus the clock and booster feature items; items inside folders are held by their FolderInfo
   * instead.
   */
  public static final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
  /**
   * Up to eight recently run apps, rebuilt by LoaderTask.run and handed to bindRecentApps only as
   * a copy.
   */
  static final ArrayList<AppInfo> recentItems = new ArrayList<>();
  /**
   * Loaded widget items (itemType 4); loadWorkspace keeps only those on the desktop or in the
   * hotseat.
   */
  static final ArrayList<AppItemInfo> widgetItems = new ArrayList<>();
  /**
   * Folders by id. loadWorkspace can create an entry here for a folder id first seen as a child's
   * container, before the folder row itself has been read.
   */
  public static final HashMap<Long, FolderInfo> folders = new HashMap<>();
  /**
   * Stored icon bytes keyed by item. At the end of LoaderTask.run each entry is compared with the
   * item's bitmap through updateIconIfChanged, and then the map is cleared.
   */
  static final HashMap<Object, byte[]> iconCache = new HashMap<>();
  /**
   * Workspace screen ids in rank order, as last loaded by loadWorkspace or written by
   * updateScreenOrder.
   */
  static final ArrayList<Long> workspaceScreens = new ArrayList<>();
  /**
   * Sorts the newest install first. For install times 100 and 200, compare(app at 100, app at 200)
   * returns 1, so the app installed at 200 comes first.
   */
  public static final Comparator<AppInfo> installTimeComparator = new Comparator<AppInfo>() {
    @Override
    public final int compare(AppInfo acv1, AppInfo acv2) {
      if (acv1.firstInstallTime < acv2.firstInstallTime) {
        return 1;
      } else if (acv1.firstInstallTime > acv2.firstInstallTime) {
        return -1;
      }
      return 0;
    }
  };

  /**
   * Operation codes for PackageChangeTask. OP_NONE means the broadcast needs no work, as for a
   * removal that is part of an app update.
   */
  static final int OP_NONE = 0;
  static final int ACTION_PACKAGE_ADDED = 1;
  static final int ACTION_PACKAGE_CHANGED = 2;
  static final int ACTION_PACKAGE_REMOVED = 3;
  static final int ACTION_EXTERNAL_APPS_UNAVAILABLE = 4;

  /**
   * Each load flag is set only when its LoaderTask step finishes without being stopped, and is
   * cleared by stopLoaderAndReset. That makes the next loader run reload that part instead of
   * rebinding cached data.
   */
  private boolean allAppsLoaded;
  private boolean recentLoaded;
  public WeakReference<Callbacks> callbacks;
  private LoaderTask loaderTask;
  /**
   * True while a LoaderTask run is in progress; startLoader gives up its synchronous bind while it
   * is set.
   */
  private boolean loadingWorkspace;
  /**
   * Set by flushWorkerThread while it waits, so that waitForIdle stops waiting and the loader
   * thread can reach the flush marker; the marker clears it when it runs.
   */
  private volatile boolean stopLoader;
  private boolean workspaceLoaded;
  /**
   * Guards the loader task reference and the load flags; startLoader, stopLoaderAndReset and
   * getActiveCallbacks all take it.
   */
  public final Object loadLock = new Object();
  /**
   * Bind work produced on the loader thread is deferred here instead of running on that thread;
   * startLoader drains it directly when it binds a page synchronously.
   */
  final TaskQueue taskQueue = new TaskQueue();
  /**
   * Read once from Environment.isExternalStorageRemovable() at construction.
   */
  final boolean mAppsCanBeOnExternalStorage;
  private final App launcherApp;
  AllAppsList appList;
  private ItemDatabaseHelper dataModel;
  private Bitmap defaultIcon;
  /**
   * Mobile country code last seen; a configuration broadcast that changes it triggers a full
   * reload in onReceive.
   */
  protected int mcc;
  /**
   * Badge observer created with the model; nothing in this class registers it with a resolver.
   */
  public ContentChangeObserver observer;

  /**
   * Scans itemsById through filterItems for every app shortcut, folder child or widget whose
   * component equals cname. PackageChangeTask uses it to retitle or delete the workspace copies of
   * an app, and addMissingApps uses it to tell whether an app has any item at all.
   */
  private ArrayList<ItemInfo> getItemInfoForComponentName(final ComponentName cname) {
    ItemFilter filter = new ItemFilter() {
      @Override
      public boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
        return cn.equals(cname);
      }
    };
    return filterItems(itemsById.values(), filter);
  }

  /**
   * Same scan as getItemInfoForComponentName, but matching every component of the package; a full
   * package removal deletes all items it returns.
   */
  private ArrayList<ItemInfo> getItemInfoForPackageName(final String packageName) {
    ItemFilter filter = new ItemFilter() {
      @Override
      public boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn) {
        return cn.getPackageName().equals(packageName);
      }
    };
    return filterItems(itemsById.values(), filter);
  }

  /**
   * Asks AppIconStore for category data of the given apps. Callers look up the result by package
   * name and read categoryId from each entry.
   */
  private static HashMap<String, CategoryItem> getCategoryMap(ArrayList list) {
    return AppIconStore.instance.getAppInfos(list);
  }

  /**
   * Builds the all-apps list and the default icon once from the database helper, and records the
   * current mcc so later configuration broadcasts can be compared with it.
   */
  public LauncherModel(App app, ItemDatabaseHelper dbModel, AppFilter filter) {
    final Context context = App.context;
    mAppsCanBeOnExternalStorage = Environment.isExternalStorageRemovable();
    launcherApp = app;
    appList = new AllAppsList(dbModel, filter);
    dataModel = dbModel;
    defaultIcon = IconUtils.createIconBitmap(dataModel.getDefaultIcon(), context, true);
    mcc = context.getResources().getConfiguration().mcc;
    observer = new ContentChangeObserver(context);
  }

  /**
   * Runs the task right away, unless called from the loader thread, in which case it is queued.
   */
  public final void runOnLoaderQueue(Runnable r) {
    // HandlerThread.getThreadId returns the id of the looper thread, and it is compared with the
    // caller's thread id, so the queue branch is taken only for code running on loaderThread
    // itself.
    if (loaderThread.getThreadId() == android.os.Process.myTid()) {
      taskQueue.enqueue(r, 0);
    } else {
      r.run();
    }
  }

  /**
   * The opposite of runOnLoaderQueue: work from the loader thread runs inline, while work from any
   * other thread is posted and runs on the loader thread after everything posted earlier.
   */
  public static void postToLoaderThread(Runnable r) {
    if (loaderThread.getThreadId() == android.os.Process.myTid()) {
      r.run();
    } else {
      loaderHandler.post(r);
    }
  }

  /**
   * Marks the cells of every desktop item on the given screen, cutting spans at the grid edge,
   * then asks CellLayout for a free 1x1 cell written into xy. Example: on a 4x4 grid an item at
   * (1,2) with span 2x1 marks (1,2) and (2,2); a span reaching past column 3 is cut at the edge.
   */
  private static boolean findNextAvailableIconSpaceInScreen(ArrayList<ItemInfo> occupiedPos, int[] xy, long screen) {
    DeviceProfile profile = App.getInstance().grid.profile;
    int xCount = (int) profile.numColumns;
    int yCount = (int) profile.numRows;
    boolean[][] occupied = new boolean[xCount][yCount];
    for (int i = 0; i < occupiedPos.size(); i++) {
      ItemInfo item = occupiedPos.get(i);
      if (item.container == -100L && item.screenId == screen) {
        int cellX = item.cellX;
        int cellY = item.cellY;
        int spanX = item.spanX;
        int spanY = item.spanY;
        for (int x = cellX; x >= 0 && x < cellX + spanX && x < xCount; x++) {
          for (int y = cellY; y >= 0 && y < cellY + spanY && y < yCount; y++) {
            occupied[x][y] = true;
          }
        }
      }
    }
    return CellLayout.findVacantCell(xy, 1, 1, xCount, yCount, occupied);
  }

  /**
   * Searches screens from startScreen onward for the first one that can hold a span[0] by span[1]
   * block, using positions re-read from the database rather than the in-memory model. A
   * startScreen beyond the list is clamped to its size, so the loop does not run and null comes
   * back; for example, start 3 with two screens gives null.
   */
  static Pair<Long, int[]> findNextAvailableSpace(Context context, int[] span, int startScreen, ArrayList<Long> screens) {
    App app = App.getInstance();
    LauncherModel model = app.model;
    synchronized (app) {
      // Pending loader-thread writes are flushed first so the database read below sees them. From
      // the loader thread itself the flush would wait on its own queue forever, so it is skipped
      // there.
      if (loaderThread.getThreadId() != android.os.Process.myTid()) {
        model.flushWorkerThread();
      }
      ArrayList<ItemInfo> items = loadItemPositions(context);
      int screen = Math.min(startScreen, screens.size());
      int size = screens.size();
      Pair<Long, int[]> pair;
      for (; screen < size; screen++) {
        int[] xy = new int[2];
        long screenId = screens.get(screen).longValue();
        DeviceProfile profile = App.getInstance().grid.profile;
        int xCount = (int) profile.numColumns;
        int yCount = (int) profile.numRows;
        boolean[][] occupied = new boolean[xCount][yCount];
        for (int i = 0; i < items.size(); i++) {
          ItemInfo item = items.get(i);
          if (item.container == -100L && item.screenId == screenId) {
            int cellX = item.cellX;
            int cellY = item.cellY;
            int spanX = item.spanX;
            int spanY = item.spanY;
            for (int x = cellX; x >= 0 && x < cellX + spanX && x < xCount; x++) {
              for (int y = cellY; y >= 0 && y < cellY + spanY && y < yCount; y++) {
                occupied[x][y] = true;
              }
            }
          }
        }
        for (int x = 0; x < xCount; x++) {
          String row = "";
          for (int y = 0; y < yCount; y++) {
            row = row + occupied[x][y] + " \t  ";
          }
          new StringBuilder().append(screenId).append(" -> occupied: ").append(row);
        }
        // The same xy array is returned in the pair, so its content is whatever findVacantCell
        // wrote into it.
        if (CellLayout.findVacantCell(xy, span[0], span[1], xCount, yCount, occupied)) {
          pair = new Pair<>(screens.get(screen), xy);
          return pair;
        }
      }
      pair = null;
      return pair;
    }
  }

  /**
   * Same search as findNextAvailableSpace, but for a single cell: it delegates each screen to
   * findNextAvailableIconSpaceInScreen and reads the positions once for all screens.
   */
  static Pair<Long, int[]> findNextAvailableIconSpace(Context context, int startScreen, ArrayList<Long> screens) {
    App app = App.getInstance();
    LauncherModel model = app.model;
    // Same reason as in findNextAvailableSpace: flushing from the loader thread itself would
    // wait forever. The flush runs before the app monitor is taken, because the loader thread
    // takes that monitor in addItems.
    if (loaderThread.getThreadId() != android.os.Process.myTid()) {
      model.flushWorkerThread();
    }
    synchronized (app) {
      ArrayList<ItemInfo> items = loadItemPositions(context);
      int screen = Math.min(startScreen, screens.size());
      int size = screens.size();
      Pair<Long, int[]> pair;
      for (; screen < size; screen++) {
        int[] xy = new int[2];
        new StringBuilder("findNextAvailableIconSpace: ").append(screen).append(" == ")
          .append(findNextAvailableIconSpaceInScreen(items, xy, screens.get(screen).longValue()));
        if (findNextAvailableIconSpaceInScreen(items, xy, screens.get(screen).longValue())) {
          pair = new Pair<>(screens.get(screen), xy);
          return pair;
        }
      }
      pair = null;
      return pair;
    }
  }

  /**
   * Removes the given items from the database and adds them again at free positions.
   */
  public final void relocateItems(Context context, ArrayList<ItemInfo> items, int screen) {
    // The callbacks are captured before any work so the later removal bind and addItems target the
    // same object.
    Callbacks oldCallbacks;
    if (callbacks != null) {
      oldCallbacks = callbacks.get();
    } else {
      oldCallbacks = null;
    }
    // Screen ids end up in rank order, because the TreeMap iterates its rank keys in ascending
    // order.
    ArrayList<Long> screens = new ArrayList<>();
    TreeMap<Integer, Long> ranks = loadScreenRanks(context);
    for (Integer rank : ranks.keySet()) {
      screens.add(Long.valueOf(ranks.get(rank).longValue()));
    }
    ArrayList<ItemInfo> existingItems = new ArrayList<>();
    final ArrayList<ItemInfo> removedItems = new ArrayList<>();
    // Each item is matched to its row by exact title and intent URI. Rows that are not found, and
    // ids that itemsById does not hold as an AppInfo, are left alone.
    synchronized (dbLock) {
      for (ItemInfo item : items) {
        String title = item.title.toString();
        Intent intent = item.getIntent();
        Cursor cursor = context.getContentResolver()
          .query(ActivityNames.Favorites.CONTENT_URI, new String[]{"_id", "title", "intent"}, "title=? and intent=?",
            new String[]{title, intent.toUri(0)}, null);
        int idIndex = cursor.getColumnIndex("_id");
        long id = -1L;
        try {
          if (cursor.moveToFirst()) {
            id = cursor.getLong(idIndex);
          }
        } finally {
          cursor.close();
        }
        if (id != -1L) {
          ItemInfo modelItem = itemsById.get(id);
          if (modelItem != null && modelItem instanceof AppInfo) {
            // The delete is posted to the loader thread before addItems posts its own work there,
            // so the row is gone by the time addItems checks shortcutExists. On the loader thread
            // both run inline, in the same order.
            deleteItemFromDatabase(context, modelItem);
            removedItems.add(modelItem);
            // A folderCategory of 0 becomes -100; any other value is kept.
            if (((AppInfo) modelItem).folderCategory == 0) {
              ((AppInfo) modelItem).folderCategory = -100;
            }
            existingItems.add(modelItem);
          }
        }
      }
      final Callbacks callbacksFinal = oldCallbacks;
      // The removal is bound through runOnLoaderQueue: inline on this thread, or queued when this
      // is the loader thread.
      runOnLoaderQueue(new Runnable() {
        @Override
        public final void run() {
          if (callbacksFinal != null) {
            callbacksFinal.bindItemsRemoved(removedItems);
          }
        }
      });
    }
    // screen - 1 becomes the startScreen index, and addItems clamps a negative value to 0.
    // Categories are passed as null, so every relocated item goes to free desktop space, never
    // into a folder.
    addItems(context, existingItems, oldCallbacks, null, null, screen - 1);
  }

  /**
   * Adds the items to the workspace, or to the folder of their category when one exists.
   */
  public final void addItems(final Context context, final ArrayList<ItemInfo> items, final Callbacks expectedCallbacks,
                             final ArrayList<AppInfo> allApps, final HashMap<String, CategoryItem> categories,
                             final int startScreen) {
    // Returns without work only when items is empty and allApps is a non-null empty list. With
    // allApps null the runnable still runs, but with no items it binds nothing.
    if (!items.isEmpty() || allApps == null || !allApps.isEmpty()) {
      postToLoaderThread(new Runnable() {
        @Override
        public final void run() {
          // These result lists are filled on the loader thread and read later by the bind runnable
          // below.
          final ArrayList<ItemInfo> addedShortcuts = new ArrayList<>();
          final ArrayList<Long> addedScreens = new ArrayList<>();
          final ArrayList<AppInfo> addedToFolders = new ArrayList<>();
          final ArrayList<Long> folderIds = new ArrayList<>();
          ArrayList<Long> screens = new ArrayList<>();
          TreeMap<Integer, Long> ranks = LauncherModel.loadScreenRanks(context);
          for (Integer rank : ranks.keySet()) {
            screens.add(Long.valueOf(ranks.get(rank).longValue()));
          }
          synchronized (LauncherModel.dbLock) {
            for (ItemInfo item : items) {
              String title = item.title.toString();
              Intent intent = item.getIntent();
              // An item that already has a row with the same title and intent is skipped and is
              // not bound.
              if (!LauncherModel.shortcutExists(context, title, intent)) {
                ComponentName component = intent.getComponent();
                int category;
                // The category is looked up by package name, and 0 means none, which sends the
                // item to the desktop.
                if (categories != null && component != null && categories.containsKey(component.getPackageName())) {
                  category = categories.get(component.getPackageName()).categoryId;
                } else {
                  category = 0;
                }
                boolean placed = false;
                if (category != 0) {
                  // An existing folder of the category takes the item on screen 0, keeping the
                  // item's own cell values.
                  FolderInfo folder = LauncherModel.getFolderByCategory(context, category);
                  if (folder != null) {
                    if (!(item instanceof AppInfo)) {
                      throw new RuntimeException("Unexpected info type");
                    }
                    AppInfo appInfo = (AppInfo) item;
                    appInfo.container = folder.id;
                    appInfo.folderCategory = category;
                    LauncherModel.addItemToDatabase(context, appInfo, folder.id, 0L, appInfo.cellX, appInfo.cellY);
                    addedToFolders.add(appInfo);
                    folderIds.add(Long.valueOf(folder.id));
                    placed = true;
                  }
                }
                // A negative startScreen is clamped to 0.
                int start = Math.max(startScreen, 0);
                if (!placed) {
                  Pair<Long, int[]> coords = LauncherModel.findNextAvailableIconSpace(context, start, screens);
                  if (coords == null) {
                    LauncherProvider provider = App.getLauncherProvider();
                    // When no screen has room, enough new screens are created for index start to
                    // exist, and always at least one. Example: start 2 with one screen gives
                    // max(1, 2+1-1) = 2 new screens, so the second search can reach index 2; start
                    // 0 with three full screens gives one.
                    for (int num = Math.max(1, start + 1 - screens.size()); num > 0; num--) {
                      long screenId = provider.dbHelper.generateNewScreenId();
                      screens.add(Long.valueOf(screenId));
                      addedScreens.add(Long.valueOf(screenId));
                    }
                    coords = LauncherModel.findNextAvailableIconSpace(context, start, screens);
                  }
                  if (coords == null) {
                    throw new RuntimeException("Coordinates should not be null");
                  }
                  if (!(item instanceof AppInfo)) {
                    throw new RuntimeException("Unexpected info type");
                  }
                  AppInfo appInfo = (AppInfo) item;
                  // This runnable is on the loader thread, so addItemToDatabase inserts inline and
                  // the next findNextAvailableIconSpace call already sees this item's cell; it
                  // also skips the flush there.
                  LauncherModel.addItemToDatabase(context, appInfo, -100L, coords.first.longValue(),
                    coords.second[0], coords.second[1]);
                  addedShortcuts.add(appInfo);
                }
              }
            }
          }
          // Saves the screen list, including any newly created ids, with ranks in list order.
          LauncherModel.this.updateScreenOrder(context, screens);
          if (!addedShortcuts.isEmpty() || allApps != null && !allApps.isEmpty()) {
            LauncherModel.this.runOnLoaderQueue(new Runnable() {
              @Override
              public final void run() {
                Callbacks cb;
                if (LauncherModel.this.callbacks != null) {
                  cb = LauncherModel.this.callbacks.get();
                } else {
                  cb = null;
                }
                // Binds only if the current callbacks are still the ones the caller passed, so
                // results never go to a replaced callbacks object.
                if (expectedCallbacks == cb && cb != null) {
                  ArrayList<ItemInfo> addAnimated = new ArrayList<>();
                  ArrayList<ItemInfo> addNotAnimated = new ArrayList<>();
                  if (!addedShortcuts.isEmpty()) {
                    // Desktop items on the screen of the last placed shortcut are bound animated;
                    // all other placed shortcuts are bound without animation.
                    long lastScreenId = addedShortcuts.get(addedShortcuts.size() - 1).screenId;
                    for (ItemInfo item : addedShortcuts) {
                      if (item.screenId == lastScreenId && item.container == -100L) {
                        addAnimated.add(item);
                        continue;
                      }
                      addNotAnimated.add(item);
                    }
                  }
                  expectedCallbacks.bindAppsAdded(addedScreens, addNotAnimated, addAnimated, allApps);
                  expectedCallbacks.bindItemsAddedToFolders(addedToFolders, folderIds);
                }
              }
            });
          }
        }
      });
    }
  }

  /**
   * Snapshots the desktop items and widgets under dbLock, then unbinds each one outside the lock
   * through runOnLoaderQueue.
   */
  final void unbindWorkspaceItemInfos() {
    final ArrayList<ItemInfo> tmpWorkspaceItems = new ArrayList<>();
    final ArrayList<ItemInfo> tmpAppWidgets = new ArrayList<>();
    synchronized (dbLock) {
      tmpWorkspaceItems.addAll(workspaceItems);
      tmpAppWidgets.addAll(widgetItems);
    }
    runOnLoaderQueue(new Runnable() {
      @Override
      public final void run() {
        for (ItemInfo item : tmpWorkspaceItems) {
          item.unbind();
        }
        for (ItemInfo item : tmpAppWidgets) {
          item.unbind();
        }
      }
    });
  }

  /**
   * A container of -1 marks an item that has no row yet, so it is inserted; any other value
   * updates its existing row.
   */
  static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
    if (item.container == -1L) {
      addItemToDatabase(context, item, container, screenId, cellX, cellY);
    } else {
      moveItemInDatabase(context, item, container, screenId, cellX, cellY);
    }
  }

  /**
   * Compares the given item with the model's object of the same id; an id that is not in itemsById
   * passes. Two distinct AppInfo objects pass when title, intent filter, id, type, container,
   * screen, cell, span and drop position all agree.
   */
  static void checkItemInfoLocked(long itemId, ItemInfo item, StackTraceElement[] stackTrace) {
    ItemInfo modelItem = itemsById.get(itemId);
    if (modelItem != null && item != modelItem) {
      if (modelItem instanceof AppInfo && item instanceof AppInfo) {
        AppInfo modelShortcut = (AppInfo) modelItem;
        AppInfo shortcut = (AppInfo) item;
        if (modelShortcut.title.toString().equals(shortcut.title.toString())
          && modelShortcut.intent.filterEquals(shortcut.intent) && modelShortcut.id == shortcut.id
          && modelShortcut.itemType == shortcut.itemType && modelShortcut.container == shortcut.container
          && modelShortcut.screenId == shortcut.screenId && modelShortcut.cellX == shortcut.cellX
          && modelShortcut.cellY == shortcut.cellY && modelShortcut.spanX == shortcut.spanX
          && modelShortcut.spanY == shortcut.spanY
          && (modelShortcut.dropPos == null && shortcut.dropPos == null
          || modelShortcut.dropPos != null && shortcut.dropPos != null
          && modelShortcut.dropPos[0] == shortcut.dropPos[0] && modelShortcut.dropPos[1] == shortcut.dropPos[1])) {
          return;
        }
      }
      String msg = new StringBuilder("item: ").append(item != null ? item.toString() : "null").append("modelItem: ")
        .append(modelItem != null ? modelItem.toString() : "null")
        .append("Error: ItemInfo passed to checkItemInfo doesn't match original").toString();
      RuntimeException e = new RuntimeException(msg);
      // A captured trace replaces the trace of this frame, which would otherwise only show the
      // loader thread.
      if (stackTrace != null) {
        e.setStackTrace(stackTrace);
      }
    }
  }

  /**
   * The stack trace is taken now, on the calling thread, because the check runs later on the
   * loader thread, where the caller would not appear.
   */
  static void checkItemInfo(final ItemInfo item) {
    final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    final long itemId = item.id;
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        synchronized (LauncherModel.dbLock) {
          LauncherModel.checkItemInfoLocked(itemId, item, stackTrace);
        }
      }
    });
  }

  /**
   * Posts the row update and the model sync as one loader-thread step, so updateItemArrays runs
   * after the row is written. values must be complete before the call; the folderCategory reset
   * below changes only the in-memory item.
   */
  static void updateItemInDatabaseHelper(Context context, final ContentValues values, final ItemInfo item) {
    final long itemId = item.id;
    if (item instanceof AppInfo && ((AppInfo) item).folderCategory == -1) {
      ((AppInfo) item).folderCategory = 0;
    }
    final Uri uri = ActivityNames.Favorites.getContentUri(itemId);
    final ContentResolver cr = context.getContentResolver();
    final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        cr.update(uri, values, null, null);
        LauncherModel.updateItemArrays(item, itemId, stackTrace);
      }
    });
  }

  /**
   * Re-files the model's copy of the item after a container change. Moving into a folder removes
   * it from workspaceItems, while a desktop or hotseat shortcut or folder (types 0 and 2) is added
   * once. Example: a shortcut dragged out of a folder onto the desktop is re-added here.
   */
  static void updateItemArrays(ItemInfo item, long itemId, StackTraceElement[] stackTrace) {
    synchronized (dbLock) {
      checkItemInfoLocked(itemId, item, stackTrace);
      // A container that is neither the desktop, the hotseat nor a known folder is only logged;
      // the update still goes through.
      if (item.container != -100L && item.container != -101L && !folders.containsKey(item.container)) {
        Log.e(TAG, "item: " + item + " container being set to: " + item.container + ", not in the list of folders");
      }
      ItemInfo modelItem = itemsById.get(itemId);
      if (modelItem != null) {
        if (modelItem.container != -100L && modelItem.container != -101L) {
          workspaceItems.remove(modelItem);
        } else {
          switch (modelItem.itemType) {
            case 0:
            case 2:
              if (!workspaceItems.contains(modelItem)) {
                workspaceItems.add(modelItem);
              }
              break;
            default:
              break;
          }
        }
      }
    }
  }

  /**
   * Blocks until the loader thread has run the tasks queued before this call.
   */
  private void flushWorkerThread() {
    // stopLoader makes a waitForIdle loop stop waiting, and the notify on loaderTask wakes one
    // already blocked, so the loader thread can move on to the marker posted here.
    stopLoader = true;
    Runnable waiter = new Runnable() {
      @Override
      public final void run() {
        synchronized (this) {
          notifyAll();
          stopLoader = false;
        }
      }
    };
    // The marker synchronizes on itself, and the caller holds that monitor until wait releases it,
    // so the marker's notifyAll cannot run before the wait starts.
    synchronized (waiter) {
      postToLoaderThread(waiter);
      if (loaderTask != null) {
        synchronized (loaderTask) {
          loaderTask.notify();
        }
      }
      boolean success = false;
      // An interrupt does not end the wait; the loop waits again until the marker has run.
      while (!success) {
        try {
          waiter.wait();
          success = true;
        } catch (InterruptedException e) {
        }
      }
    }
  }

  /**
   * Sets the item's fields at once and posts the row update. When the context is the Launcher and
   * a hotseat item has a negative screenId, the hotseat's order for the cell is stored as its
   * screen.
   */
  static void moveItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY) {
    item.container = container;
    item.cellX = cellX;
    item.cellY = cellY;
    if (context instanceof Launcher && screenId < 0L && container == -101L) {
      item.screenId = ((Launcher) context).hotseat.getOrderInHotseat(cellX, cellY);
    } else {
      item.screenId = screenId;
    }
    ContentValues values = new ContentValues();
    values.put("container", Long.valueOf(item.container));
    values.put("cellX", Integer.valueOf(item.cellX));
    values.put("cellY", Integer.valueOf(item.cellY));
    values.put("screen", Long.valueOf(item.screenId));
    updateItemInDatabaseHelper(context, values, item);
  }

  /**
   * Moves every item into one container with screen 0, keeping their cells. The ContentValues are
   * built now and matched to items by index on the loader thread, so items must keep its size and
   * order until that runs.
   */
  static void moveItemsInDatabase(Context context, final ArrayList<ItemInfo> items, long container) {
    final ArrayList<ContentValues> contentValues = new ArrayList<>();
    int count = items.size();
    for (int i = 0; i < count; i++) {
      ItemInfo item = items.get(i);
      item.container = container;
      item.screenId = 0L;
      ContentValues values = new ContentValues();
      values.put("container", Long.valueOf(item.container));
      values.put("cellX", Integer.valueOf(item.cellX));
      values.put("cellY", Integer.valueOf(item.cellY));
      values.put("screen", Long.valueOf(item.screenId));
      contentValues.add(values);
    }
    final ContentResolver cr = context.getContentResolver();
    final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        for (int i = 0; i < items.size(); i++) {
          ItemInfo item = items.get(i);
          long itemId = item.id;
          cr.update(ActivityNames.Favorites.getContentUri(itemId), contentValues.get(i), null, null);
          LauncherModel.updateItemArrays(item, itemId, stackTrace);
        }
      }
    });
  }

  /**
   * Like moveItemInDatabase, but it also writes the span.
   */
  static void modifyItemInDatabase(Context context, ItemInfo item, long container, long screenId, int cellX, int cellY,
                                   int spanX, int spanY) {
    item.container = container;
    item.cellX = cellX;
    item.cellY = cellY;
    item.spanX = spanX;
    item.spanY = spanY;
    if (context instanceof Launcher && screenId < 0L && container == -101L) {
      item.screenId = ((Launcher) context).hotseat.getOrderInHotseat(cellX, cellY);
    } else {
      item.screenId = screenId;
    }
    ContentValues values = new ContentValues();
    values.put("container", Long.valueOf(item.container));
    values.put("cellX", Integer.valueOf(item.cellX));
    values.put("cellY", Integer.valueOf(item.cellY));
    values.put("spanX", Integer.valueOf(item.spanX));
    values.put("spanY", Integer.valueOf(item.spanY));
    values.put("screen", Long.valueOf(item.screenId));
    new StringBuilder("modifyItemInDatabase : ").append(item);
    updateItemInDatabaseHelper(context, values, item);
  }

  /**
   * Writes the item's full row from onAddToDatabase plus its cell coordinates.
   */
  static void updateItemInDatabase(Context context, ItemInfo item) {
    ContentValues values = new ContentValues();
    item.onAddToDatabase(values);
    ItemInfo.updateValuesWithCoordinates(values, item.cellX, item.cellY);
    updateItemInDatabaseHelper(context, values, item);
  }

  /**
   * Records a launch on the loader thread. The first AppInfo with the component, searched on the
   * desktop and hotseat and then in folders, gets lastRuntime set to now and runningCount raised
   * by one. LoaderTask orders recent apps by lastRuntime.
   */
  static void recordAppLaunch(final Context context, final AppInfo app) {
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        ContentValues values = new ContentValues();
        ComponentName cn = app.componentName;
        int i = 0;
        ItemInfo target;
        while (true) {
          if (i >= LauncherModel.workspaceItems.size()) {
            target = null;
            break;
          }
          target = LauncherModel.workspaceItems.get(i);
          if (target instanceof AppInfo && cn.equals(((AppInfo) target).componentName)) {
            break;
          }
          i++;
        }
        // Folders are searched only when no desktop or hotseat shortcut matched.
        if (target == null) {
          for (Long folderId : LauncherModel.folders.keySet()) {
            long id = folderId;
            FolderInfo folderInfo = LauncherModel.folders.get(id);
            for (int j = 0; j < folderInfo.contents.size(); j++) {
              ItemInfo child = folderInfo.contents.get(j);
              if (child instanceof AppInfo && cn.equals(((AppInfo) child).componentName)) {
                target = child;
                break;
              }
            }
            if (target != null) {
              break;
            }
          }
        }
        // An app with no shortcut in the model is not recorded at all.
        if (target != null) {
          AppInfo ai = (AppInfo) target;
          ai.lastRuntime = System.currentTimeMillis();
          ai.runningCount++;
          values.put("lastRuntime", Long.valueOf(ai.lastRuntime));
          values.put("runningCount", Integer.valueOf(ai.runningCount));
          // This runs on the loader thread, so the update it posts runs inline.
          LauncherModel.updateItemInDatabaseHelper(context, values, ai);
        }
      }
    });
  }

  /**
   * Matches the title and the intent's URI string exactly, so the same target saved with a
   * different title or different extras counts as absent.
   */
  static boolean shortcutExists(Context context, String title, Intent intent) {
    Cursor cursor = context.getContentResolver()
      .query(ActivityNames.Favorites.CONTENT_URI, new String[]{"title", "intent"}, "title=? and intent=?",
        new String[]{title, intent.toUri(0)}, null);
    new StringBuilder("shortcutExists: ").append(title).append(" == ").append(intent);
    try {
      return cursor.moveToFirst();
    } finally {
      cursor.close();
    }
  }

  /**
   * Reads only the placement columns of every row into bare ItemInfo objects for the free-cell
   * search. Spans below 1 count as 1, so a row saved with span 0 still blocks its cell. Any error
   * while reading rows returns an empty list, which makes every screen look free.
   */
  private static ArrayList<ItemInfo> loadItemPositions(Context context) {
    ArrayList<ItemInfo> items = new ArrayList<>();
    Cursor cursor = context.getContentResolver()
      .query(ActivityNames.Favorites.CONTENT_URI,
        new String[]{"itemType", "container", "screen", "cellX", "cellY", "spanX", "spanY"}, null, null, null);
    int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
    int containerIndex = cursor.getColumnIndexOrThrow("container");
    int screenIndex = cursor.getColumnIndexOrThrow("screen");
    int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
    int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
    int spanXIndex = cursor.getColumnIndexOrThrow("spanX");
    int spanYIndex = cursor.getColumnIndexOrThrow("spanY");
    try {
      while (cursor.moveToNext()) {
        ItemInfo item = new ItemInfo();
        item.cellX = cursor.getInt(cellXIndex);
        item.cellY = cursor.getInt(cellYIndex);
        item.spanX = Math.max(1, cursor.getInt(spanXIndex));
        item.spanY = Math.max(1, cursor.getInt(spanYIndex));
        item.container = cursor.getInt(containerIndex);
        item.itemType = cursor.getInt(itemTypeIndex);
        item.screenId = cursor.getInt(screenIndex);
        items.add(item);
      }
    } catch (Exception e) {
      items.clear();
      return items;
    } finally {
      cursor.close();
    }
    return items;
  }

  /**
   * Sets the item's placement and gives it a new id on the calling thread, so item.id can be used
   * as soon as this returns; the insert and the model maps follow on the loader thread. Example:
   * updateClassify puts a new folder into folders right after this call and then adds apps with
   * that folder's id as container.
   */
  static void addItemToDatabase(Context context, final ItemInfo item, long container, long screenId, int cellX, int cellY) {
    item.container = container;
    item.cellX = cellX;
    item.cellY = cellY;
    if (context instanceof Launcher && screenId < 0L && container == -101L) {
      item.screenId = ((Launcher) context).hotseat.getOrderInHotseat(cellX, cellY);
    } else {
      item.screenId = screenId;
    }
    final ContentValues values = new ContentValues();
    final ContentResolver cr = context.getContentResolver();
    item.onAddToDatabase(values);
    item.id = App.getLauncherProvider().dbHelper.generateNewItemId();
    values.put("_id", Long.valueOf(item.id));
    values.put("modified", Integer.valueOf(0));
    ItemInfo.updateValuesWithCoordinates(values, item.cellX, item.cellY);
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        cr.insert(ActivityNames.Favorites.CONTENT_URI, values);
        synchronized (LauncherModel.dbLock) {
          LauncherModel.checkItemInfoLocked(item.id, item, null);
          LauncherModel.itemsById.put(item.id, item);
          // A folder (type 2) goes into folders and then falls through to the shortcut case, so
          // both kinds land in workspaceItems when on the desktop or hotseat. Widgets (type 4) go
          // to widgetItems whatever their container.
          switch (item.itemType) {
            case 2:
              LauncherModel.folders.put(item.id, (FolderInfo) item);
              // fall through
            case 0:
              if (item.container == -100L || item.container == -101L) {
                LauncherModel.workspaceItems.add(item);
              }
              break;
            case 4:
              LauncherModel.widgetItems.add((AppItemInfo) item);
              break;
            default:
              break;
          }
        }
      }
    });
  }

  /**
   * Packs the low 8 bits of container, screen, x and y into one int, most significant first.
   * Example: container -100 (low byte 0x9C), screen 3 and cell (2,1) give 0x9C030201, a negative
   * int. Values that differ only above their low 8 bits give the same id.
   */
  static int getCellLayoutChildId(long container, long screen, int localCellX, int localCellY) {
    return ((int) container & 0xff) << 24 | ((int) screen & 0xff) << 16 | (localCellX & 0xff) << 8 | localCellY & 0xff;
  }

  /**
   * Removes the row and then the model entries on the loader thread. The item's type decides which
   * lists it leaves; itemsById and iconCache lose it in every case.
   */
  static void deleteItemFromDatabase(Context context, final ItemInfo item) {
    final ContentResolver cr = context.getContentResolver();
    final Uri uri = ActivityNames.Favorites.getContentUri(item.id);
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        cr.delete(uri, null, null);
        synchronized (LauncherModel.dbLock) {
          switch (item.itemType) {
            case 0:
              LauncherModel.workspaceItems.remove(item);
              break;
            case 2:
              LauncherModel.folders.remove(Long.valueOf(item.id));
              LauncherModel.workspaceItems.remove(item);
              break;
            case 4:
              LauncherModel.widgetItems.remove((AppItemInfo) item);
              break;
            default:
              break;
          }
          LauncherModel.itemsById.remove(Long.valueOf(item.id));
          LauncherModel.iconCache.remove(item);
        }
      }
    });
  }

  /**
   * Copies the list now, so later edits by the caller do not change what is written. On the loader
   * thread it deletes every screen row and bulk-inserts the copy with rank equal to position: [5,
   * -1, 7] is stored as 5 at rank 0 and 7 at rank 1. A failure is swallowed, and workspaceScreens
   * changes only after both steps succeed.
   */
  final void updateScreenOrder(Context context, ArrayList<Long> orderedScreenIds) {
    final ArrayList<Long> screensCopy = new ArrayList<>(orderedScreenIds);
    final ContentResolver cr = context.getContentResolver();
    final Uri uri = ActivityNames.WorkspaceScreens.CONTENT_URI;
    // Negative screen ids are not valid screens
    Iterator<Long> iter = screensCopy.iterator();
    while (iter.hasNext()) {
      if (iter.next() < 0L) {
        iter.remove();
      }
    }
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        try {
          cr.delete(uri, null, null);
          int size = screensCopy.size();
          ContentValues[] values = new ContentValues[size];
          for (int i = 0; i < size; i++) {
            ContentValues v = new ContentValues();
            v.put("_id", Long.valueOf(screensCopy.get(i).longValue()));
            v.put("screenRank", Integer.valueOf(i));
            values[i] = v;
          }
          cr.bulkInsert(uri, values);
          synchronized (LauncherModel.dbLock) {
            LauncherModel.workspaceScreens.clear();
            LauncherModel.workspaceScreens.addAll(screensCopy);
          }
        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Deletes the folder row, then every row whose container is the folder, using the
   * no-notification URI for the children. The folder leaves every model collection; its children
   * leave itemsById and iconCache.
   */
  static void deleteFolderContentsFromDatabase(Context context, final FolderInfo folder) {
    final ContentResolver cr = context.getContentResolver();
    postToLoaderThread(new Runnable() {
      @Override
      public final void run() {
        cr.delete(ActivityNames.Favorites.getContentUri(folder.id), null, null);
        synchronized (LauncherModel.dbLock) {
          LauncherModel.itemsById.remove(Long.valueOf(folder.id));
          LauncherModel.folders.remove(Long.valueOf(folder.id));
          LauncherModel.iconCache.remove(folder);
          LauncherModel.workspaceItems.remove(folder);
        }
        cr.delete(ActivityNames.Favorites.CONTENT_URI_NO_NOTIFICATION, "container=" + folder.id, null);
        synchronized (LauncherModel.dbLock) {
          for (ItemInfo child : folder.contents) {
            LauncherModel.itemsById.remove(Long.valueOf(child.id));
            LauncherModel.iconCache.remove(child);
          }
        }
      }
    });
  }

  /**
   * Turns package and system broadcasts into model work; package work goes to the loader handler
   * as a PackageChangeTask.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
      || Intent.ACTION_PACKAGE_REMOVED.equals(action)
      || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
      final String packageName = intent.getData().getSchemeSpecificPart();
      final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
      // Broadcasts without a package name, or about this app's own package, are ignored.
      if (packageName != null && packageName.length() != 0
        && !packageName.equals(context.getPackageName())) {
        int op;
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
          op = ACTION_PACKAGE_CHANGED;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
          // Updating an installed app sends a removal and an add, both marked replacing. The
          // removal is dropped and the add counts as a change, so the app's items stay in place
          // through the update.
          if (!replacing) {
            op = ACTION_PACKAGE_REMOVED;
          } else {
            op = OP_NONE;
          }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
          if (!replacing) {
            op = ACTION_PACKAGE_ADDED;
          } else {
            op = ACTION_PACKAGE_CHANGED;
          }
        } else {
          op = OP_NONE;
        }
        new StringBuilder("onReceive : ").append(packageName).append(" == ").append(op);
        if (op != OP_NONE) {
          enqueueTask(new PackageChangeTask(op, new String[]{packageName}));
        }
      }
    } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
      // Apps that come back with external storage are treated as newly added, and a load is
      // started if one is needed.
      String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
      enqueueTask(new PackageChangeTask(ACTION_PACKAGE_ADDED, packages));
      startLoaderIfNeeded();
    } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
      // Apps that go away with external storage leave the all-apps list like a removal. Because op
      // is not ACTION_PACKAGE_REMOVED, PackageChangeTask deletes their rows by component rather
      // than by package.
      String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
      enqueueTask(new PackageChangeTask(ACTION_EXTERNAL_APPS_UNAVAILABLE, packages));
    } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
      reloadAll();
    } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
      final Configuration configuration = context.getResources().getConfiguration();
      // Only a change of mobile country code forces a reload; mcc is stored after the check in
      // every case.
      if (mcc != configuration.mcc) {
        reloadAll();
      }
      mcc = configuration.mcc;
    } else if (("android.search.action.GLOBAL_SEARCH_ACTIVITY_CHANGED".equals(action)
      || "android.search.action.SEARCHABLES_CHANGED".equals(action)) && callbacks != null) {
      Callbacks cb = callbacks.get();
      if (cb != null) {
        cb.bindSearchablesChanged();
      }
    }
  }

  /**
   * Reloads the workspace items from the DB and re-binds the workspace.
   */
  private void reloadAll() {
    stopLoaderAndReset(true);
    startLoaderIfNeeded();
  }

  /**
   * Cancels the running task and clears the load flags under loadLock. The recent list and the
   * workspace are always marked for reload; all apps only when clearAllApps is true.
   */
  public final void stopLoaderAndReset(boolean clearAllApps) {
    synchronized (loadLock) {
      stopLoaderTask();
      if (clearAllApps) {
        allAppsLoaded = false;
      }
      workspaceLoaded = false;
      recentLoaded = false;
    }
  }

  public final void startLoaderIfNeeded() {
    Callbacks cb;
    boolean needsLoad;
    // A load starts only when callbacks are alive and setLoadOnResume returns false.
    if (callbacks != null && (cb = callbacks.get()) != null && !cb.setLoadOnResume()) {
      needsLoad = true;
    } else {
      needsLoad = false;
    }
    if (needsLoad) {
      startLoader(false, -1);
    }
  }

  /**
   * Cancels the current task, if there is one, and reports whether it was started as launching, so
   * startLoader can carry that flag over.
   */
  private boolean stopLoaderTask() {
    boolean isLaunching = false;
    LoaderTask oldTask = loaderTask;
    if (oldTask != null) {
      if (oldTask.isLaunching) {
        isLaunching = true;
      }
      oldTask.cancel();
    }
    return isLaunching;
  }

  /**
   * Starts a new LoaderTask while callbacks are alive. With a page of 0 or more and all three
   * parts already loaded, it binds on the calling thread instead: deferred taskQueue work runs
   * first, then that page and all apps are bound from the model, and the new task is not posted.
   * Otherwise the task is posted at normal priority, and run lowers the priority to background.
   */
  public final void startLoader(boolean isLaunching, int synchronousBindPage) {
    synchronized (loadLock) {
      pendingBinds.clear();
      if (callbacks != null && callbacks.get() != null) {
        // Don't downgrade isLaunching if a loader is already running
        boolean launching = isLaunching || stopLoaderTask();
        loaderTask = new LoaderTask(App.context, launching);
        if (synchronousBindPage >= 0 && allAppsLoaded && workspaceLoaded && recentLoaded) {
          LoaderTask task = loaderTask;
          if (synchronousBindPage >= 0 && allAppsLoaded && workspaceLoaded) {
            synchronized (loadLock) {
              // A workspace load in progress makes the synchronous bind give up; the task created
              // above is not posted in that case.
              if (loadingWorkspace) {
                return;
              }
            }
            // Run the queued tasks right away before binding the page synchronously
            TaskQueue queue = taskQueue;
            // The tasks are copied and cleared inside the queue's lock and run outside it, so a
            // task that enqueues more work does not change the list being run.
            LinkedList<Pair> deferredWork = new LinkedList<>();
            synchronized (queue.tasks) {
              deferredWork.addAll(queue.tasks);
              queue.tasks.clear();
            }
            for (Pair job : deferredWork) {
              ((Runnable) job.first).run();
            }
            task.bindWorkspace(synchronousBindPage);
            task.bindAllApps();
          }
        } else {
          loaderThread.setPriority(Thread.NORM_PRIORITY);
          loaderHandler.post(loaderTask);
        }
      }
    }
  }

  /**
   * Stops the current task through its stopped flag; the load flags stay as they are.
   */
  public final void cancelLoaderTask() {
    synchronized (loadLock) {
      if (loaderTask != null) {
        loaderTask.cancel();
      }
    }
  }

  /**
   * Loads the workspace screen ids ordered by rank.
   */
  public static TreeMap<Integer, Long> loadScreenRanks(Context context) {
    // The TreeMap orders the result by rank. A row that cannot be read is skipped, and of two rows
    // with the same rank the later one wins. Example: rows (id 7, rank 1) and (id 5, rank 0) give
    // {0=5, 1=7}.
    Cursor sc = context.getContentResolver().query(ActivityNames.WorkspaceScreens.CONTENT_URI, null, null, null, null);
    TreeMap<Integer, Long> orderedScreens = new TreeMap<>();
    try {
      final int idIndex = sc.getColumnIndexOrThrow("_id");
      final int rankIndex = sc.getColumnIndexOrThrow("screenRank");
      while (sc.moveToNext()) {
        try {
          long screenId = sc.getLong(idIndex);
          orderedScreens.put(sc.getInt(rankIndex), screenId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } finally {
      sc.close();
    }
    return orderedScreens;
  }

  /**
   * Reads the current task's flag under loadLock; no task means no workspace load.
   */
  final boolean isLoadingWorkspace() {
    synchronized (loadLock) {
      boolean loading;
      if (loaderTask != null) {
        loading = loaderTask.isLoadingAndBindingWorkspace;
      } else {
        loading = false;
      }
      return loading;
    }
  }

  /**
   * Always posts, even from the loader thread, so a package change queued there runs after the
   * current work.
   */
  private static void enqueueTask(PackageChangeTask task) {
    loaderHandler.post(task);
  }

  /**
   * Puts installed widget providers and the activities that answer ACTION_CREATE_SHORTCUT into one
   * list, sorted by label through AppLabelComparator.
   */
  public static ArrayList<Object> loadAllAppsList(Context context) {
    PackageManager packageManager = context.getPackageManager();
    ArrayList<Object> widgetsAndShortcuts = new ArrayList<>();
    widgetsAndShortcuts.addAll(AppWidgetManager.getInstance(context).getInstalledProviders());
    widgetsAndShortcuts.addAll(packageManager.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0));
    Collections.sort(widgetsAndShortcuts, new AppLabelComparator(packageManager));
    return widgetsAndShortcuts;
  }

  /**
   * True only when the component is non-null, its application is enabled and the activity can be
   * found; an unknown package or activity gives false.
   */
  private static boolean isComponentEnabled(PackageManager packageManager, ComponentName cn) {
    boolean componentEnabled = false;
    if (cn != null) {
      try {
        if (packageManager.getPackageInfo(cn.getPackageName(), 0).applicationInfo.enabled
          && packageManager.getActivityInfo(cn, 0) != null) {
          componentEnabled = true;
        }
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    return componentEnabled;
  }

  /**
   * Makes an AppInfo for an installed application; returns null when its component is not enabled.
   */
  public final AppInfo loadAppItem(PackageManager manager, Intent intent, Context context, Cursor cursor, int iconIndex,
                                   int titleIndex, HashMap<Object, CharSequence> labelCache) {
    // An explicit component that is not enabled gives null; an intent without a component still
    // goes on to resolveActivity.
    ComponentName component = intent.getComponent();
    AppInfo info = new AppInfo();
    if (component != null && !isComponentEnabled(manager, component)) {
      info = null;
    } else {
      ResolveInfo resolveInfo = null;
      ComponentName oldComponent = intent.getComponent();
      // The activity is looked up among the launcher activities of its own package and must equal
      // the saved component exactly. For the one hard-coded package name the launcher category is
      // not required.
      if (oldComponent != null) {
        Intent newIntent = new Intent(intent.getAction(), null);
        if (!oldComponent.getPackageName().equals("com.talrolor.launcher")) {
          newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        newIntent.setPackage(oldComponent.getPackageName());
        for (ResolveInfo ri : manager.queryIntentActivities(newIntent, 0)) {
          ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
          if (cn.equals(oldComponent)) {
            resolveInfo = ri;
          }
        }
      }
      // Without an exact match, whatever the intent resolves to is used.
      if (resolveInfo == null) {
        resolveInfo = manager.resolveActivity(intent, 0);
      }
      Bitmap icon;
      if (resolveInfo != null) {
        icon = dataModel.getIcon(component, resolveInfo, labelCache);
      } else {
        icon = null;
      }
      // Icon order: the icon from the database helper, then the blob in the cursor, then a bitmap
      // made from defaultIcon.
      if (icon == null && cursor != null) {
        icon = loadBitmapFromCursor(cursor, iconIndex, context);
      }
      info.iconBitmap = icon == null ? Bitmap.createBitmap(defaultIcon) : icon;
      info.componentName = component;
      info.badgeCount = 0;
      // Titles are cached by component in labelCache when one is given, so each label is loaded
      // from the package manager once per cache. Without a label, the cursor's title and then the
      // class name are used.
      if (resolveInfo != null) {
        ComponentName key = LauncherModel.getComponentName(resolveInfo);
        if (labelCache != null && labelCache.containsKey(key)) {
          info.title = labelCache.get(key);
        } else {
          info.title = resolveInfo.activityInfo.loadLabel(manager);
          if (labelCache != null) {
            labelCache.put(key, info.title);
          }
        }
      }
      if (info.title == null && cursor != null) {
        info.title = cursor.getString(titleIndex);
      }
      if (info.title == null) {
        info.title = component.getClassName();
      }
      info.itemType = 0;
    }
    return info;
  }

  /**
   * Checks app shortcuts by their intent component, folder children with the folder as parent, and
   * widgets by provider name. A HashSet drops duplicates, so the returned order is not the order
   * of infos.
   */
  static ArrayList<ItemInfo> filterItems(Collection<ItemInfo> infos, ItemFilter filter) {
    HashSet<ItemInfo> filtered = new HashSet<>();
    for (ItemInfo info : infos) {
      if (info instanceof AppInfo) {
        AppInfo appInfo = (AppInfo) info;
        ComponentName cn = appInfo.intent.getComponent();
        if (cn != null && filter.filterItem(null, appInfo, cn)) {
          filtered.add(appInfo);
        }
        continue;
      }
      if (info instanceof FolderInfo) {
        FolderInfo folder = (FolderInfo) info;
        for (AppInfo appInfo : folder.contents) {
          ComponentName cn = appInfo.intent.getComponent();
          if (cn != null && filter.filterItem(folder, appInfo, cn)) {
            filtered.add(appInfo);
          }
        }
        continue;
      }
      if (info instanceof AppItemInfo) {
        AppItemInfo widget = (AppItemInfo) info;
        ComponentName cn = widget.providerName;
        if (cn != null && filter.filterItem(null, widget, cn)) {
          filtered.add(widget);
        }
      }
    }
    return new ArrayList<>(filtered);
  }

  /**
   * Only plain app shortcuts qualify: itemType 0, an ACTION_MAIN intent and an explicit component.
   */
  public static boolean isShortcutInfoUpdateable(ItemInfo info) {
    if (info instanceof AppInfo) {
      AppInfo appInfo = (AppInfo) info;
      Intent intent = appInfo.intent;
      ComponentName component = intent.getComponent();
      if (appInfo.itemType == 0 && Intent.ACTION_MAIN.equals(intent.getAction()) && component != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Makes an AppInfo from a workspace row whose icon is described by the cursor.
   */
  private AppInfo loadItemFromCursor(Cursor cursor, Context context, ComponentName component, int iconTypeIndex,
                                     int iconPackageIndex, int iconResourceIndex, int iconIndex, int titleIndex) {
    // The title comes from the cursor and the component from the caller; only the icon needs a
    // choice between sources.
    Bitmap icon = null;
    AppInfo info = new AppInfo();
    info.itemType = 0;
    info.title = cursor.getString(titleIndex);
    info.componentName = component;
    // iconType 1 tries, in order: the icon store's resource (icon db version 0) or stored bitmap
    // (version 1), the iconPackage and iconResource columns, the icon blob, and the default icon.
    // iconType 2 uses the blob or the default; any other type uses the default.
    switch (cursor.getInt(iconTypeIndex)) {
      case 1: {
        int iconVersion = AppIconStore.instance.iconDb.getVersion();
        if (iconVersion == 0) {
          IconInfo iconInfo = AppIconStore.instance.getIconInfo(component);
          if (iconInfo != null) {
            String packageName = iconInfo.packageName;
            String resourceName = iconInfo.resourceName;
            PackageManager packageManager = context.getPackageManager();
            try {
              Resources resources = packageManager.getResourcesForApplication(packageName);
              // For this app's own package the context's resources replace the ones looked up.
              if (packageName.equals(context.getPackageName())) {
                resources = context.getResources();
              }
              if (resources != null) {
                int id = resources.getIdentifier(resourceName, "drawable", packageName);
                icon = IconUtils.createIconBitmap(dataModel.getFullResIcon(resources, id), context, true);
              }
            } catch (Exception e) {
            }
          }
        } else if (iconVersion == 1) {
          Bitmap storedIcon = AppIconStore.instance.getIconBitmap(component);
          if (storedIcon != null) {
            icon = IconUtils.createIconBitmap(IconUtils.createIconDrawable(storedIcon), context, true);
          }
        }
        if (icon == null) {
          String packageName = cursor.getString(iconPackageIndex);
          String resourceName = cursor.getString(iconResourceIndex);
          PackageManager packageManager = context.getPackageManager();
          try {
            Resources resources = packageManager.getResourcesForApplication(packageName);
            if (packageName.equals(context.getPackageName())) {
              resources = context.getResources();
            }
            if (resources != null) {
              int id = resources.getIdentifier(resourceName, "drawable", packageName);
              icon = IconUtils.createIconBitmap(dataModel.getFullResIcon(resources, id), context, false);
            }
          } catch (Exception e) {
          }
        }
        if (icon == null) {
          icon = loadBitmapFromCursor(cursor, iconIndex, context);
        }
        if (icon == null) {
          icon = Bitmap.createBitmap(defaultIcon);
        }
        break;
      }
      case 2:
        icon = loadBitmapFromCursor(cursor, iconIndex, context);
        if (icon == null) {
          icon = Bitmap.createBitmap(defaultIcon);
          // When the blob cannot be decoded, the default icon is used and iconType is not set.
          break;
        }
        info.iconType = 2;
        break;
      default:
        icon = Bitmap.createBitmap(defaultIcon);
        info.iconType = 0;
        break;
    }
    info.iconBitmap = icon;
    return info;
  }

  /**
   * Returns null when the blob is null or decoding throws, since either exception is swallowed.
   */
  private static Bitmap loadBitmapFromCursor(Cursor c, int iconIndex, Context context) {
    byte[] data = c.getBlob(iconIndex);
    Bitmap bitmap = null;
    try {
      bitmap = IconUtils.resampleIconBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), context);
    } catch (Exception e) {
    }
    return bitmap;
  }

  /**
   * Builds a shortcut from the standard shortcut extras: the target comes from
   * EXTRA_SHORTCUT_INTENT and the name from EXTRA_SHORTCUT_NAME. Without a target it logs and
   * returns null.
   */
  final AppInfo loadShortcutFromIntent(Context context, Intent data) {
    AppInfo info = null;
    Bitmap icon = null;
    Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
    Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
    if (intent == null) {
      Log.e(TAG, "Can't construct ShorcutInfo with null intent");
    } else {
      int iconType;
      Intent.ShortcutIconResource iconResource;
      // A bitmap extra wins and sets iconType 2. Otherwise an icon resource extra is tried with
      // iconType 0, and the default icon covers both a missing extra and a failed lookup.
      if (bitmap != null && bitmap instanceof Bitmap) {
        icon = IconUtils.createIconBitmap(new IconBitmap((Bitmap) bitmap), context, true);
        iconType = 2;
        iconResource = null;
      } else {
        Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        iconResource = null;
        iconType = 0;
        if (extra != null && extra instanceof Intent.ShortcutIconResource) {
          try {
            iconResource = (Intent.ShortcutIconResource) extra;
            Resources resources = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
            // getIdentifier with a null type and package expects the full "package:type/name"
            // form, which ShortcutIconResource.resourceName holds.
            int id = resources.getIdentifier(iconResource.resourceName, null, null);
            icon = IconUtils.createIconBitmap(dataModel.getFullResIcon(resources, id), context, true);
          } catch (Exception e) {
            new StringBuilder("Could not load shortcut icon: ").append(extra);
          }
        }
      }
      info = new AppInfo();
      info.iconBitmap = icon == null ? Bitmap.createBitmap(defaultIcon) : icon;
      info.title = name;
      info.intent = intent;
      info.iconType = iconType;
      info.iconResource = iconResource;
    }
    return info;
  }

  /**
   * Saves the item unless the stored bytes decode to a bitmap equal to the current icon; missing
   * or undecodable bytes always lead to a save.
   */
  static void updateIconIfChanged(Context context, AppInfo info, byte[] data) {
    boolean needSave = true;
    if (data != null) {
      try {
        if (BitmapFactory.decodeByteArray(data, 0, data.length).sameAs(info.iconBitmap)) {
          needSave = false;
        }
      } catch (Exception e) {
      }
    }
    if (needSave) {
      updateItemInDatabase(context, info);
    }
  }

  /**
   * Returns the folder for id, putting a new empty one into folderList when absent; its id and
   * placement are left for the caller to fill.
   */
  private static FolderInfo getOrCreateFolder(HashMap<Long, FolderInfo> folderList, long id) {
    FolderInfo folderInfo = folderList.get(id);
    if (folderInfo == null) {
      folderInfo = new FolderInfo();
      folderList.put(id, folderInfo);
    }
    return folderInfo;
  }

  /**
   * Compares trimmed titles with the default-locale Collator and breaks ties by component, so apps
   * with the same title still sort in a fixed order.
   */
  public static final Comparator<AppInfo> getAppNameComparator() {
    final Collator collator = Collator.getInstance();
    return new Comparator<AppInfo>() {
      @Override
      public final int compare(AppInfo a, AppInfo b) {
        int result = collator.compare(a.title.toString().trim(), b.title.toString().trim());
        return result == 0 ? a.componentName.compareTo(b.componentName) : result;
      }
    };
  }

  /**
   * Orders folders by ascending id.
   */
  public static final Comparator<FolderInfo> getFolderIdComparator() {
    Collator.getInstance();
    return new Comparator<FolderInfo>() {
      @Override
      public final int compare(FolderInfo a, FolderInfo b) {
        return a.id > b.id ? 1 : a.id == b.id ? 0 : -1;
      }
    };
  }

  /**
   * Uses the activity when present and the service otherwise.
   */
  public static ComponentName getComponentName(ResolveInfo info) {
    if (info.activityInfo != null) {
      return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    } else {
      return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }
  }

  public static IconInfo getIconResourceFor(ComponentName component) {
    return AppIconStore.instance.getIconInfo(component);
  }

  public static Bitmap getIconBitmap(ComponentName component) {
    return AppIconStore.instance.getIconBitmap(component);
  }

  /**
   * Returns the folder of the given category, from memory or else from the database.
   */
  public static FolderInfo getFolderByCategory(Context context, int category) {
    // The in-memory folders are searched first. When none has the category, the first database row
    // that is a folder (itemType 2) of that category is used, and null is returned if there is
    // none.
    synchronized (dbLock) {
      if (folders.size() > 0) {
        for (Long id : folders.keySet()) {
          if (folders.get(id).category == category) {
            return folders.get(id);
          }
        }
      }
    }
    Cursor cursor = context.getContentResolver()
      .query(ActivityNames.Favorites.CONTENT_URI, null, "folderCategory=? and itemType=?",
        new String[]{String.valueOf(category), "2"}, null);
    FolderInfo folderInfo;
    try {
      if (!cursor.moveToFirst()) {
        return null;
      }
      int idIndex = cursor.getColumnIndexOrThrow("_id");
      int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
      int titleIndex = cursor.getColumnIndexOrThrow("title");
      int containerIndex = cursor.getColumnIndexOrThrow("container");
      int screenIndex = cursor.getColumnIndexOrThrow("screen");
      int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
      int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
      int categoryIndex = cursor.getColumnIndexOrThrow("folderCategory");
      int id = cursor.getInt(idIndex);
      switch (cursor.getInt(itemTypeIndex)) {
        case 2:
          // A folder read from the database is created or reused in Launcher.folders, not in this
          // class's folders map.
          folderInfo = getOrCreateFolder(Launcher.folders, id);
          break;
        default:
          folderInfo = null;
          break;
      }
      folderInfo.title = cursor.getString(titleIndex);
      folderInfo.id = id;
      folderInfo.container = cursor.getInt(containerIndex);
      folderInfo.screenId = cursor.getInt(screenIndex);
      folderInfo.cellX = cursor.getInt(cellXIndex);
      folderInfo.cellY = cursor.getInt(cellYIndex);
      folderInfo.category = cursor.getInt(categoryIndex);
    } finally {
      cursor.close();
    }
    return folderInfo;
  }

  /**
   * Moves the uncategorized desktop apps into the folders of their categories.
   */
  public final void updateClassify(final Context context) {
    new StringBuilder("updateClassify: ").append(context);
    ContentResolver contentResolver = context.getContentResolver();
    // Selects desktop shortcuts (itemType 0, container -100) whose folderCategory is 0.
    String[] selectionArgs = {"0", "-100", "0"};
    final PackageManager manager = context.getPackageManager();
    final ArrayList<ItemInfo> removedApps = new ArrayList<>();
    final ArrayList<ItemInfo> addedItems = new ArrayList<>();
    final ArrayList<ItemInfo> newFolders = new ArrayList<>();
    final ArrayList<ItemInfo> folderItems = new ArrayList<>();
    final ArrayList<Long> newScreens = new ArrayList<>();
    try {
      Cursor cursor = contentResolver.query(ActivityNames.Favorites.CONTENT_URI, null,
        "itemType=? AND container=? AND folderCategory =?", selectionArgs, null);
      if (cursor != null) {
        // The cursor is read and the model changed on an io scheduler thread, and the result is
        // delivered on the main thread. An exception in the worker reaches only onError.
        Observable observable = Observable.just(cursor).subscribeOn(Schedulers.io());
        observable = observable.flatMap(new Func1() {
          @Override
          public final Object call(Object o) {
            return classifyApps((Cursor) o);
          }

          // Loads every selected row as an AppInfo, deletes them all, and places each again: into
          // the folder of its category, into a new folder of that category, or back on the desktop
          // when it has no category. Emits true when there was at least one app.
          private Observable<Boolean> classifyApps(Cursor c) {
            new StringBuilder("call: ").append(c.getCount());
            ArrayList<AppInfo> apps = new ArrayList<>();
            int idIndex = c.getColumnIndexOrThrow("_id");
            int intentIndex = c.getColumnIndexOrThrow("intent");
            int titleIndex = c.getColumnIndexOrThrow("title");
            int iconIndex = c.getColumnIndexOrThrow("icon");
            int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
            int containerIndex = c.getColumnIndexOrThrow("container");
            int screenIndex = c.getColumnIndexOrThrow("screen");
            int cellXIndex = c.getColumnIndexOrThrow("cellX");
            int cellYIndex = c.getColumnIndexOrThrow("cellY");
            int flagIndex = c.getColumnIndexOrThrow("flag");
            int lastRuntimeIndex = c.getColumnIndexOrThrow("lastRuntime");
            int countIndex = c.getColumnIndexOrThrow("runningCount");
            int installTimeIndex = c.getColumnIndexOrThrow("firstInstallTime");
            while (c.moveToNext()) {
              long id = c.getLong(idIndex);
              String intentDescription = c.getString(intentIndex);
              Intent intent;
              ComponentName component;
              try {
                intent = Intent.parseUri(intentDescription, 0);
                component = intent.getComponent();
              } catch (URISyntaxException e) {
                continue;
              }
              AppInfo info = LauncherModel.this.loadAppItem(manager, intent, context, c, iconIndex, titleIndex, null);
              if (info == null) {
                throw new RuntimeException("Unexpected null ShortcutInfo");
              }
              info.id = id;
              info.intent = intent;
              info.container = c.getInt(containerIndex);
              info.componentName = component;
              info.itemType = c.getInt(itemTypeIndex);
              info.screenId = c.getInt(screenIndex);
              info.cellX = c.getInt(cellXIndex);
              info.cellY = c.getInt(cellYIndex);
              info.flags = c.getInt(flagIndex);
              info.lastRuntime = c.getLong(lastRuntimeIndex);
              info.runningCount = c.getInt(countIndex);
              info.firstInstallTime = c.getLong(installTimeIndex);
              info.spanX = 1;
              info.spanY = 1;
              apps.add(info);
            }
            // The cursor is closed here, on the worker thread, once all rows are read.
            c.close();
            Observable<Boolean> result;
            if (apps.size() == 0) {
              result = Observable.just(Boolean.valueOf(false));
            } else {
              new StringBuilder("call: ALLAPPS SIZE ").append(apps.size());
              HashMap<String, CategoryItem> categories = LauncherModel.getCategoryMap(apps);
              for (ItemInfo item : apps) {
                // A copy of each app is kept for the removal bind, because placing the app below
                // changes its container and position.
                removedApps.add(new AppInfo((AppInfo) item));
                LauncherModel.deleteItemFromDatabase(context, item);
              }
              ArrayList<Long> screens = new ArrayList<>();
              TreeMap<Integer, Long> ranks = LauncherModel.loadScreenRanks(context);
              for (Integer rank : ranks.keySet()) {
                screens.add(Long.valueOf(ranks.get(rank).longValue()));
              }
              for (ItemInfo item : apps) {
                ComponentName component = item.getIntent().getComponent();
                int category;
                if (categories != null && component != null && categories.containsKey(component.getPackageName())) {
                  category = categories.get(component.getPackageName()).categoryId;
                } else {
                  // Here -1 means no category, while addItems uses 0 for that.
                  category = -1;
                }
                if (category != -1) {
                  FolderInfo folder = LauncherModel.getFolderByCategory(context, category);
                  if (folder != null) {
                    if (item instanceof AppInfo) {
                      AppInfo appInfo = (AppInfo) item;
                      appInfo.container = folder.id;
                      appInfo.folderCategory = category;
                      // The app joins the existing folder on screen 0 at cell (0,0).
                      LauncherModel.addItemToDatabase(context, appInfo, folder.id, 0L, 0, 0);
                      folderItems.add(appInfo);
                      new StringBuilder("call: EXIST FOLDER ").append((Object) appInfo.title);
                    }
                    continue;
                  }
                  LauncherProvider provider = App.getLauncherProvider();
                  // New folders are placed from screen 1. When that fails, screens are added until
                  // index 1 exists, and always at least one. Example: with no screens, max(1, 2 -
                  // 0) = 2 are created.
                  Pair<Long, int[]> coords = LauncherModel.findNextAvailableIconSpace(context, 1, screens);
                  if (coords == null) {
                    for (int num = Math.max(1, 2 - screens.size()); num > 0; num--) {
                      long screenId = provider.dbHelper.generateNewScreenId();
                      screens.add(Long.valueOf(screenId));
                      newScreens.add(Long.valueOf(screenId));
                    }
                    coords = LauncherModel.findNextAvailableIconSpace(context, 1, screens);
                  }
                  if (coords != null) {
                    FolderInfo newFolder = new FolderInfo();
                    newFolder.title = "";
                    newFolder.category = category;
                    LauncherModel.addItemToDatabase(context, newFolder, -100L, coords.first.longValue(),
                      coords.second[0], coords.second[1]);
                    // known at once (the insert waits on the loader thread), so the next app of the category joins it
                    synchronized (LauncherModel.dbLock) {
                      LauncherModel.folders.put(newFolder.id, newFolder);
                    }
                    if (!(item instanceof AppInfo)) {
                      throw new RuntimeException("Unexpected info type");
                    }
                    AppInfo appInfo = (AppInfo) item;
                    new StringBuilder("call: NOT EXIST FOLDER ").append((Object) appInfo.title);
                    appInfo.container = newFolder.id;
                    appInfo.folderCategory = category;
                    LauncherModel.addItemToDatabase(context, appInfo, newFolder.id, 0L, 0, 0);
                    newFolders.add(newFolder);
                    // The new folder is listed both as a new folder and as a placed desktop item,
                    // and its app as moved to a folder.
                    addedItems.add(newFolder);
                    folderItems.add(appInfo);
                  }
                  continue;
                }
                // Apps without a category go back to the desktop from screen 2, adding screens
                // until index 2 exists.
                Pair<Long, int[]> coords = LauncherModel.findNextAvailableIconSpace(context, 2, screens);
                if (coords == null) {
                  LauncherProvider provider = App.getLauncherProvider();
                  for (int num = Math.max(1, 3 - screens.size()); num > 0; num--) {
                    long screenId = provider.dbHelper.generateNewScreenId();
                    screens.add(Long.valueOf(screenId));
                    newScreens.add(Long.valueOf(screenId));
                  }
                  coords = LauncherModel.findNextAvailableIconSpace(context, 2, screens);
                }
                if (coords == null) {
                  throw new RuntimeException("Coordinates should not be null");
                }
                if (!(item instanceof AppInfo)) {
                  throw new RuntimeException("Unexpected info type");
                }
                AppInfo appInfo = (AppInfo) item;
                LauncherModel.addItemToDatabase(context, appInfo, -100L, coords.first.longValue(),
                  coords.second[0], coords.second[1]);
                addedItems.add(appInfo);
              }
              LauncherModel.this.updateScreenOrder(context, screens);
              result = Observable.just(Boolean.valueOf(true));
            }
            return result;
          }
        }).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Subscriber() {
          @Override
          public final void onNext(Object o) {
            if ((Boolean) o) {
              Callbacks cb;
              if (LauncherModel.this.callbacks != null) {
                cb = LauncherModel.this.callbacks.get();
              } else {
                cb = null;
              }
              if (cb != null) {
                ArrayList<ItemInfo> addAnimated = new ArrayList<>();
                ArrayList<ItemInfo> addNotAnimated = new ArrayList<>();
                ArrayList<ItemInfo> removedAnimated = new ArrayList<>();
                ArrayList<ItemInfo> removedNotAnimated = new ArrayList<>();
                ArrayList<ItemInfo> foldersAdded = newFolders;
                // The lists are split by the screen of the last placed item, and only when both
                // the added and removed lists are non-empty; otherwise all four lists stay empty.
                if (!addedItems.isEmpty() && !removedApps.isEmpty()) {
                  long lastScreenId = addedItems.get(addedItems.size() - 1).screenId;
                  for (ItemInfo item : addedItems) {
                    if (item.screenId == lastScreenId && item.container == -100L) {
                      addAnimated.add(item);
                      continue;
                    }
                    addNotAnimated.add(item);
                  }
                  for (ItemInfo item : removedApps) {
                    if (item.screenId == lastScreenId && item.container == -100L) {
                      removedAnimated.add(item);
                      continue;
                    }
                    removedNotAnimated.add(item);
                  }
                }
                cb.bindAppsClassified(newScreens, addNotAnimated, addAnimated, folderItems, removedNotAnimated,
                  removedAnimated, foldersAdded);
              }
            }
          }

          @Override
          public final void onCompleted() {
          }

          @Override
          public final void onError(Throwable e) {
            new StringBuilder("onError() called with: e = [").append(e).append("]");
          }
        });
      }
    } catch (Exception e) {
    }
  }

  /**
   * Updates the badge counts of workspace and folder icons when the badge provider changes.
   */
  public final class ContentChangeObserver extends ContentObserver {
    /**
     * A weak reference, so the observer does not keep the context alive; onChange does nothing
     * once the context is collected.
     */
    WeakReference<Context> contextRef;

    public ContentChangeObserver(Context context) {
      // new Handler() binds to the looper of the constructing thread, so onChange is delivered on
      // that thread.
      super(new Handler());
      contextRef = new WeakReference<>(context);
    }

    @Override
    public final void onChange(boolean selfChange) {
      // Rebuilds the badge records from every row of the badge provider, then applies each count
      // to the first desktop or hotseat AppInfo with that component, or else to the first folder
      // whose updateBadgeCount reports a match. All changed items are handed to the callbacks in
      // one call.
      Context context = contextRef.get();
      if (context != null) {
        ArrayList<ItemInfo> changedItems = LauncherModel.changedItems;
        ArrayList<BadgeRecord> records = LauncherModel.packageRecords;
        records.clear();
        changedItems.clear();
        ContentResolver cr = context.getContentResolver();
        String[] projection = {"_id", "_count", "packageName", "className", "intent"};
        Cursor cursor = null;
        try {
          // The query asks for all columns; the rows are read by the four column names below.
          cursor = cr.query(BadgeProvider.Badges.CONTENT_URI, null, null, null, null);
          int countIndex = cursor.getColumnIndexOrThrow("_count");
          int packageNameIndex = cursor.getColumnIndexOrThrow("packageName");
          int classNameIndex = cursor.getColumnIndexOrThrow("className");
          int rowIdIndex = cursor.getColumnIndexOrThrow("_id");
          while (cursor.moveToNext()) {
            BadgeRecord record = new BadgeRecord();
            record.id = cursor.getInt(rowIdIndex);
            record.count = cursor.getInt(countIndex);
            record.packageName = cursor.getString(packageNameIndex);
            record.className = cursor.getString(classNameIndex);
            records.add(record);
          }
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
        for (BadgeRecord record : records) {
          ComponentName componentName = new ComponentName(record.packageName, record.className);
          boolean updated = false;
          synchronized (LauncherModel.dbLock) {
            for (int i = 0; i < LauncherModel.workspaceItems.size(); i++) {
              ItemInfo itemInfo = LauncherModel.workspaceItems.get(i);
              if (itemInfo instanceof AppInfo && componentName.equals(((AppInfo) itemInfo).componentName)) {
                ((AppInfo) itemInfo).badgeCount = record.count;
                changedItems.add(itemInfo);
                updated = true;
                break;
              }
            }
          }
          if (!updated) {
            synchronized (LauncherModel.dbLock) {
              for (Long folderId : LauncherModel.folders.keySet()) {
                long id = folderId;
                FolderInfo folderInfo = LauncherModel.folders.get(id);
                if (folderInfo.updateBadgeCount(componentName, record.count)) {
                  changedItems.add(folderInfo);
                  break;
                }
              }
            }
          }
        }
        if (LauncherModel.this.callbacks != null) {
          Callbacks cb = LauncherModel.this.callbacks.get();
          if (cb != null) {
            cb.bindBadgeCountsChanged(changedItems);
          }
        }
      }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
      onChange(selfChange);
    }
  }

  /**
   * Orders widget providers and shortcut activities by label with the default-locale Collator.
   * Labels are cached per object for the life of the comparator, so each is loaded once during a
   * sort. Widget labels are used as given, activity labels are trimmed.
   */
  public static final class AppLabelComparator implements Comparator<Object> {
    private PackageManager packageManager;
    private HashMap<Object, String> labelCache;
    private Collator collator;

    AppLabelComparator(PackageManager pm) {
      packageManager = pm;
      labelCache = new HashMap<>();
      collator = Collator.getInstance();
    }

    @Override
    public final int compare(Object a, Object b) {
      String labelA;
      if (labelCache.containsKey(a)) {
        labelA = labelCache.get(a);
      } else {
        if (a instanceof AppWidgetProviderInfo) {
          labelA = ((AppWidgetProviderInfo) a).label;
        } else {
          labelA = ((ResolveInfo) a).loadLabel(packageManager).toString().trim();
        }
        labelCache.put(a, labelA);
      }
      String labelB;
      if (labelCache.containsKey(b)) {
        labelB = labelCache.get(b);
      } else {
        if (b instanceof AppWidgetProviderInfo) {
          labelB = ((AppWidgetProviderInfo) b).label;
        } else {
          labelB = ((ResolveInfo) b).loadLabel(packageManager).toString().trim();
        }
        labelCache.put(b, labelB);
      }
      return collator.compare(labelA, labelB);
    }
  }

  /**
   * Applies one package operation to the all-apps list on the loader thread, then turns the
   * resulting added, changed and removed apps into database writes and binds.
   */
  final class PackageChangeTask implements Runnable {
    int op;
    String[] packages;

    public PackageChangeTask(int op, String[] packages) {
      this.op = op;
      this.packages = packages;
    }

    @Override
    public final void run() {
      final Context context = App.context;
      final String[] packages = this.packages;
      final int count = packages.length;
      switch (op) {
        // Each launcher activity of an added package becomes a new app entry with flag 0x10 set.
        case ACTION_PACKAGE_ADDED:
          for (int i = 0; i < count; i++) {
            List<ResolveInfo> matches = AllAppsList.queryLauncherActivities(context, packages[i]);
            if (matches.size() > 0) {
              for (ResolveInfo info : matches) {
                AppInfo appInfo = new AppInfo(context.getPackageManager(), info, appList.iconCache, null);
                appInfo.flags |= 0x10;
                appList.add(appInfo);
              }
            }
          }
          break;
        // A changed package is reconciled activity by activity. When it has no launcher activities
        // left, every app of the package is removed.
        case ACTION_PACKAGE_CHANGED:
          for (int i = 0; i < count; i++) {
            String packageName = packages[i];
            List<ResolveInfo> matches = AllAppsList.queryLauncherActivities(context, packageName);
            if (matches.size() > 0) {
              // Remove the activities of the package that no longer exist
              for (int j = appList.data.size() - 1; j >= 0; j--) {
                // The backward walk keeps the indexes of entries not yet visited valid while
                // entries are removed.
                AppInfo appInfo = appList.data.get(j);
                ComponentName component = appInfo.intent.getComponent();
                if (packageName.equals(component.getPackageName())) {
                  String className = component.getClassName();
                  boolean found = false;
                  for (ResolveInfo match : matches) {
                    if (match.activityInfo.name.equals(className)) {
                      found = true;
                      break;
                    }
                  }
                  if (!found) {
                    appList.removed.add(appInfo);
                    appList.iconCache.remove(component);
                    appList.data.remove(j);
                  }
                }
              }
              // Add the new activities and update the existing ones
              int matchCount = matches.size();
              for (int j = 0; j < matchCount; j++) {
                ResolveInfo info = matches.get(j);
                String infoPackageName = info.activityInfo.applicationInfo.packageName;
                String infoClassName = info.activityInfo.name;
                AppInfo existing = null;
                for (AppInfo appInfo : appList.data) {
                  ComponentName component = appInfo.intent.getComponent();
                  if (infoPackageName.equals(component.getPackageName())
                    && infoClassName.equals(component.getClassName())) {
                    existing = appInfo;
                    break;
                  }
                }
                // An existing entry keeps its object: its cached icon is dropped, its title and
                // icon are reloaded, and it is listed as modified.
                if (existing == null) {
                  appList.add(new AppInfo(context.getPackageManager(), info, appList.iconCache, null));
                } else {
                  appList.iconCache.remove(existing.componentName);
                  appList.iconCache.loadTitleAndIcon(existing, info, null);
                  appList.modified.add(existing);
                }
              }
            } else {
              // Same backward walk as above, removing every app of the package.
              for (int j = appList.data.size() - 1; j >= 0; j--) {
                AppInfo appInfo = appList.data.get(j);
                ComponentName component = appInfo.intent.getComponent();
                if (packageName.equals(component.getPackageName())) {
                  appList.removed.add(appInfo);
                  appList.iconCache.remove(component);
                  appList.data.remove(j);
                }
              }
            }
          }
          break;
        // Full removal and unavailable external storage are handled alike here; they differ
        // further down in how database rows are deleted.
        case ACTION_PACKAGE_REMOVED:
        case ACTION_EXTERNAL_APPS_UNAVAILABLE:
          for (int i = 0; i < count; i++) {
            String packageName = packages[i];
            List<AppInfo> data = appList.data;
            for (int j = data.size() - 1; j >= 0; j--) {
              AppInfo appInfo = data.get(j);
              if (packageName.equals(appInfo.intent.getComponent().getPackageName())) {
                appList.removed.add(appInfo);
                data.remove(j);
              }
            }
            appList.iconCache.flush();
          }
          break;
        default:
          break;
      }
      // Copies and clears the list changes left on appList, so each is handled once. added and
      // modified stay null when empty; removed is then just an empty list.
      ArrayList<AppInfo> addedFinal = null;
      final ArrayList<AppInfo> removedFinal = new ArrayList<>();
      if (appList.added.size() > 0) {
        addedFinal = new ArrayList<>(appList.added);
        appList.added.clear();
      }
      ArrayList<AppInfo> modifiedFinal;
      if (appList.modified.size() > 0) {
        modifiedFinal = new ArrayList<>(appList.modified);
        appList.modified.clear();
      } else {
        modifiedFinal = null;
      }
      if (appList.removed.size() > 0) {
        removedFinal.addAll(appList.removed);
        appList.removed.clear();
      }
      Callbacks callbacks;
      if (LauncherModel.this.callbacks != null) {
        callbacks = LauncherModel.this.callbacks.get();
      } else {
        callbacks = null;
      }
      // Nothing is written or bound while no callbacks are alive, and the list changes above are
      // already cleared by then.
      if (callbacks != null) {
        new StringBuilder("LauncherModel run: added ").append(addedFinal);
        if (addedFinal != null) {
          Callbacks cb = LauncherModel.this.callbacks != null ? LauncherModel.this.callbacks.get() : null;
          ArrayList<ItemInfo> cloneAllApps = new ArrayList<ItemInfo>(addedFinal);
          HashMap<String, CategoryItem> categoryNameMap = getCategoryMap(addedFinal);
          if (categoryNameMap.size() < cloneAllApps.size()) {
            ClassifyManager.markUpdated(context);
          }
          // New apps are placed from screen 2 or into a folder of their category, and allApps
          // carries them on to bindAppsAdded.
          addItems(context, cloneAllApps, cb, addedFinal, categoryNameMap, 2);
        }
        new StringBuilder("LauncherModel run: modified ").append(modifiedFinal);
        if (modifiedFinal != null) {
          for (AppInfo ai : modifiedFinal) {
            // Every workspace or folder shortcut of a changed app takes the app's new title, which
            // is written back to its row.
            for (ItemInfo infoInWorkspace : getItemInfoForComponentName(ai.componentName)) {
              new StringBuilder("LauncherModel run: ").append(infoInWorkspace.container).append(" == ")
                .append(infoInWorkspace.cellX).append(" == ").append(infoInWorkspace.cellY);
              if (LauncherModel.isShortcutInfoUpdateable(infoInWorkspace)) {
                AppInfo shortcut = (AppInfo) infoInWorkspace;
                shortcut.title = ai.title.toString();
                LauncherModel.updateItemInDatabase(context, shortcut);
              }
            }
          }
          final Callbacks oldCallbacks = callbacks;
          final ArrayList<AppInfo> modifiedApps = modifiedFinal;
          taskQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
              Callbacks cb;
              if (LauncherModel.this.callbacks != null) {
                cb = LauncherModel.this.callbacks.get();
              } else {
                cb = null;
              }
              // Bound only if the callbacks are unchanged since the task read them.
              if (oldCallbacks == cb && cb != null) {
                oldCallbacks.bindAppsUpdated(modifiedApps);
              }
            }
          }, 0);
        }
        new StringBuilder("LauncherModel run: removedApps ").append(removedFinal).append(" == ").append(op);
        // On a full removal rows are deleted even when no app entry was removed; for other ops,
        // only when some were.
        if (op == ACTION_PACKAGE_REMOVED || !removedFinal.isEmpty()) {
          final boolean packageRemoved = op == ACTION_PACKAGE_REMOVED;
          final ArrayList<String> removedPackageNames = new ArrayList<>(Arrays.asList(packages));
          // A full removal deletes every item of the package, widgets included; other removals
          // delete only the items of the removed components.
          if (packageRemoved) {
            for (String packageName : removedPackageNames) {
              for (ItemInfo info : getItemInfoForPackageName(packageName)) {
                LauncherModel.deleteItemFromDatabase(context, info);
              }
            }
          } else {
            for (AppInfo ai : removedFinal) {
              for (ItemInfo info : getItemInfoForComponentName(ai.componentName)) {
                LauncherModel.deleteItemFromDatabase(context, info);
              }
            }
          }
          final Callbacks oldCallbacks = callbacks;
          taskQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
              Callbacks cb;
              if (LauncherModel.this.callbacks != null) {
                cb = LauncherModel.this.callbacks.get();
              } else {
                cb = null;
              }
              if (oldCallbacks == cb && cb != null) {
                oldCallbacks.bindComponentsRemoved(removedPackageNames, removedFinal, packageRemoved);
              }
            }
          }, 0);
        }
        // The widget and shortcut list is rebuilt after every operation while callbacks exist.
        final ArrayList<Object> widgetsAndShortcuts = LauncherModel.loadAllAppsList(context);
        final Callbacks oldCallbacks = callbacks;
        taskQueue.enqueue(new Runnable() {
          @Override
          public final void run() {
            Callbacks cb;
            if (LauncherModel.this.callbacks != null) {
              cb = LauncherModel.this.callbacks.get();
            } else {
              cb = null;
            }
            if (oldCallbacks == cb && cb != null) {
              oldCallbacks.bindPackagesUpdated(widgetsAndShortcuts);
            }
          }
        }, 0);
      }
    }
  }

  /**
   * Loads recent apps, all apps and the workspace on the loader thread and binds them.
   */
  final class LoaderTask implements Runnable {
    /**
     * Cleared by the last runnable bindWorkspace queues, so isLoadingWorkspace stays true until
     * the binds queued before it have run.
     */
    boolean isLoadingAndBindingWorkspace;
    /**
     * Set by the marker waitForIdle posts, once taskQueue reaches it.
     */
    boolean loadAndBindStepFinished;
    /**
     * Set by cancel; the loading loops and steps check it and stop early.
     */
    private boolean stopped;
    private Context context;
    boolean isLaunching;
    /**
     * Component labels shared by the loadAppItem calls of this task.
     */
    private HashMap<Object, CharSequence> labelCache;

    LoaderTask(Context context, boolean isLaunching) {
      this.context = context;
      this.isLaunching = isLaunching;
      labelCache = new HashMap<>();
    }

    /**
     * Loads the workspace only when it is not already loaded, then binds it with the current page
     * first. A stop during loading leaves workspaceLoaded false and skips binding; the result is
     * always false.
     */
    private boolean loadAndBindWorkspace() {
      isLoadingAndBindingWorkspace = true;
      if (!workspaceLoaded) {
        loadWorkspace();
        synchronized (this) {
          if (stopped) {
            return false;
          }
          workspaceLoaded = true;
        }
      }
      bindWorkspace(-1);
      return false;
    }

    /**
     * Posts a marker to taskQueue and waits in one-second slices until the marker runs, the task
     * is stopped, or flushWorkerThread sets stopLoader.
     */
    private void waitForIdle() {
      synchronized (this) {
        taskQueue.post(new Runnable() {
          @Override
          public final void run() {
            synchronized (LoaderTask.this) {
              loadAndBindStepFinished = true;
              LoaderTask.this.notify();
            }
          }
        });
        while (!stopped && !loadAndBindStepFinished && !stopLoader) {
          try {
            wait(1000L);
          } catch (InterruptedException e) {
          }
        }
      }
    }

    @Override
    public final void run() {
      synchronized (loadLock) {
        // Marks a run in progress, so startLoader skips a synchronous bind until this run ends.
        loadingWorkspace = true;
      }
      synchronized (loadLock) {
        // The loader thread runs at background priority while loading recent apps and all apps,
        // and returns to default priority before the workspace.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
      }
      long t = SystemClock.uptimeMillis();
      // Recent apps: the nine shortcut rows with the latest lastRuntime are read under dbLock, and
      // at most eight usable ones are kept.
      if (!recentLoaded) {
        Callbacks oldCallbacks = callbacks.get();
        if (oldCallbacks != null) {
          Context context = this.context;
          ContentResolver contentResolver = context.getContentResolver();
          PackageManager manager = context.getPackageManager();
          ArrayList<AppInfo> recent = recentItems;
          recent.clear();
          synchronized (dbLock) {
            Cursor cursor = contentResolver.query(ActivityNames.Favorites.CONTENT_URI, null, "itemType=0", null,
              "lastRuntime DESC LIMIT 9");
            try {
              int idIndex = cursor.getColumnIndexOrThrow("_id");
              int intentIndex = cursor.getColumnIndexOrThrow("intent");
              int titleIndex = cursor.getColumnIndexOrThrow("title");
              int iconIndex = cursor.getColumnIndexOrThrow("icon");
              int containerIndex = cursor.getColumnIndexOrThrow("container");
              int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
              int screenIndex = cursor.getColumnIndexOrThrow("screen");
              int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
              int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
              int flagIndex = cursor.getColumnIndexOrThrow("flag");
              int lastRuntimeIndex = cursor.getColumnIndexOrThrow("lastRuntime");
              int countIndex = cursor.getColumnIndexOrThrow("runningCount");
              int installTimeIndex = cursor.getColumnIndexOrThrow("firstInstallTime");
              int iconTypeIndex = cursor.getColumnIndexOrThrow("iconType");
              int iconResourceIndex = cursor.getColumnIndexOrThrow("iconResource");
              int iconPackageIndex = cursor.getColumnIndexOrThrow("iconPackage");
              int loaded = 0;
              while (!stopped && cursor.moveToNext() && loaded != 8) {
                // Any exception in a row drops only that row.
                try {
                  long id = cursor.getLong(idIndex);
                  String intentDescription = cursor.getString(intentIndex);
                  Intent intent;
                  try {
                    intent = Intent.parseUri(intentDescription, 0);
                    ComponentName cn = intent.getComponent();
                    ComponentName excluded = new ComponentName("com.talrolor.launcher", ActivityNames.EXCLUDED_ACTIVITY);
                    ComponentName launcher = new ComponentName("com.talrolor.launcher", ActivityNames.LAUNCHER_ACTIVITY);
                    // Rows with a disabled component, or pointing at the two excluded activities
                    // of the hard-coded package, are skipped.
                    if (cn != null && !isComponentEnabled(manager, cn) || cn.equals(excluded) || cn.equals(launcher)) {
                      continue;
                    }
                  } catch (URISyntaxException e) {
                    continue;
                  }
                  int flag = cursor.getInt(flagIndex);
                  AppInfo info;
                  // Rows with neither flag bit 4 nor 8 are loaded through the package manager.
                  // Flagged rows are rebuilt from the cursor's stored icon and title, and their
                  // launcher intents get NEW_TASK and RESET_TASK_IF_NEEDED.
                  if ((flag & 8) == 0 && (flag & 4) == 0) {
                    info = loadAppItem(manager, intent, context, cursor, iconIndex, titleIndex, labelCache);
                  } else {
                    info = loadItemFromCursor(cursor, context, intent.getComponent(), iconTypeIndex,
                      iconPackageIndex, iconResourceIndex, iconIndex, titleIndex);
                    if (intent.getAction() != null && intent.getCategories() != null
                      && intent.getAction().equals(Intent.ACTION_MAIN)
                      && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER) && info.componentName != null
                      && !info.componentName.getPackageName().equals("com.talrolor.launcher")) {
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                  }
                  if (info == null) {
                    throw new RuntimeException("Unexpected null ShortcutInfo");
                  }
                  info.id = id;
                  info.intent = intent;
                  info.itemType = cursor.getInt(itemTypeIndex);
                  info.container = cursor.getInt(containerIndex);
                  info.screenId = cursor.getInt(screenIndex);
                  info.cellX = cursor.getInt(cellXIndex);
                  info.cellY = cursor.getInt(cellYIndex);
                  info.flags = cursor.getInt(flagIndex);
                  info.lastRuntime = cursor.getLong(lastRuntimeIndex);
                  info.runningCount = cursor.getInt(countIndex);
                  info.firstInstallTime = cursor.getLong(installTimeIndex);
                  info.componentName = intent.getComponent();
                  info.iconType = cursor.getInt(iconTypeIndex);
                  String iconResourceName = cursor.getString(iconResourceIndex);
                  String iconPackageName = cursor.getString(iconPackageIndex);
                  // An icon resource is kept only when both its package and its name are present.
                  if (!TextUtils.isEmpty(iconPackageName) && !TextUtils.isEmpty(iconResourceName)) {
                    info.iconResource = new Intent.ShortcutIconResource();
                    info.iconResource.resourceName = iconResourceName;
                    info.iconResource.packageName = iconPackageName;
                  } else {
                    info.iconResource = null;
                  }
                  loaded++;
                  recent.add(info);
                } catch (Exception e) {
                }
              }
            } catch (Exception e) {
            } finally {
              if (cursor != null) {
                cursor.close();
              }
            }
          }
          // A copy is bound, so later reloads of recentItems do not change what the callbacks
          // received.
          final ArrayList<AppInfo> cloneRecentItems = new ArrayList<>(recent);
          final Callbacks callbacksFinal = oldCallbacks;
          taskQueue.enqueue(new Runnable() {
            @Override
            public final void run() {
              Callbacks cb = getActiveCallbacks(callbacksFinal);
              if (cb != null) {
                cb.bindRecentApps(cloneRecentItems);
              }
            }
          }, 0);
        }
        // recentLoaded stays false when the task was stopped, so the next run reloads the list.
        synchronized (this) {
          if (!stopped) {
            recentLoaded = true;
          }
        }
      } else {
        // When already loaded, the cached list is rebound: inline off the loader thread, through
        // taskQueue on it.
        final Callbacks oldCallbacks = callbacks.get();
        if (oldCallbacks != null) {
          final ArrayList<AppInfo> cloneRecentItems = new ArrayList<>(recentItems);
          Runnable r = new Runnable() {
            @Override
            public final void run() {
              Callbacks cb = getActiveCallbacks(oldCallbacks);
              if (cb != null) {
                cb.bindRecentApps(cloneRecentItems);
              }
            }
          };
          if (loaderThread.getThreadId() != android.os.Process.myTid()) {
            r.run();
          } else {
            taskQueue.enqueue(r, 0);
          }
        }
      }
      // Each later step runs only if the task is not stopped, and each one first waits for the
      // binds queued so far.
      if (!stopped) {
        waitForIdle();
        new StringBuilder("initializationRecentApps ").append(SystemClock.uptimeMillis() - t).append("ms ");
        long t1 = SystemClock.uptimeMillis();
        if (!allAppsLoaded) {
          loadAllApps();
          synchronized (this) {
            if (!stopped) {
              allAppsLoaded = true;
            }
          }
        } else {
          bindAllApps();
        }
        if (!stopped) {
          waitForIdle();
          new StringBuilder("initializationAllApps ").append(SystemClock.uptimeMillis() - t1).append("ms ");
          long t2 = SystemClock.uptimeMillis();
          synchronized (loadLock) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
          }
          loadAndBindWorkspace();
          new StringBuilder("initializationWorkspaces ").append(SystemClock.uptimeMillis() - t2).append("ms ");
        }
      }
      // Icon bytes collected during loading are compared with the loaded bitmaps and saved where
      // they differ; the map is then emptied for the next load.
      synchronized (dbLock) {
        for (Object key : iconCache.keySet()) {
          updateIconIfChanged(context, (AppInfo) key, iconCache.get(key));
        }
        iconCache.clear();
      }
      // Runs even after a stop, placing installed apps that have no item anywhere.
      addMissingApps();
      // Drops the context reference; addMissingApps above uses App.context instead.
      context = null;
      synchronized (loadLock) {
        // Clear the reference if this is still the last scheduled task
        if (loaderTask == this) {
          loaderTask = null;
        }
        loadingWorkspace = false;
      }
    }

    /**
     * notify wakes waitForIdle, which then sees stopped and returns.
     */
    public final void cancel() {
      synchronized (this) {
        stopped = true;
        notify();
      }
    }

    /**
     * Returns the current callbacks, or null if this task was stopped or the callbacks changed.
     */
    final Callbacks getActiveCallbacks(Callbacks oldCallbacks) {
      // Bind runnables call this only when they finally run, so binds from a cancelled task, or
      // for a replaced callbacks object, are dropped at that point.
      synchronized (loadLock) {
        Callbacks cb;
        if (stopped) {
          cb = null;
        } else if (callbacks == null) {
          cb = null;
        } else {
          cb = callbacks.get();
          if (cb != oldCallbacks) {
            cb = null;
          }
        }
        return cb;
      }
    }

    /**
     * Adds the installed apps that are on neither the workspace nor in a folder.
     */
    private void addMissingApps() {
      // Apps flagged 4 or 8, and apps of the hard-coded package, are never added here.
      Context context = App.context;
      ArrayList<AppInfo> missingApps = new ArrayList<>();
      synchronized (dbLock) {
        for (AppInfo ai : appList.data) {
          if (getItemInfoForComponentName(ai.componentName).isEmpty() && (ai.flags & 4) == 0
            && (ai.flags & 8) == 0 && !ai.componentName.getPackageName().equals("com.talrolor.launcher")) {
            missingApps.add(ai);
          }
        }
      }
      if (!missingApps.isEmpty()) {
        ArrayList<ItemInfo> cloneAllApps = new ArrayList<ItemInfo>(missingApps);
        HashMap<String, CategoryItem> categoryNameMap = getCategoryMap(missingApps);
        if (categoryNameMap.size() < cloneAllApps.size()) {
          ClassifyManager.markUpdated(context);
        }
        Callbacks cb = callbacks != null ? callbacks.get() : null;
        // Missing apps go from screen 2 or into a category folder. allApps is null, so
        // bindAppsAdded receives no all-apps list.
        addItems(context, cloneAllApps, cb, null, categoryNameMap, 2);
        missingApps.clear();
      }
    }

    /**
     * True when the item's span runs past the last column or row. Example: with 4 columns, cellX 3
     * and spanX 2 give 5 > 4.
     */
    private boolean exceedsScreenBounds(ItemInfo item) {
      DeviceProfile profile = App.getInstance().grid.profile;
      return item.cellX + item.spanX > (int) profile.numColumns || item.cellY + item.spanY > (int) profile.numRows;
    }

    /**
     * Records the item in the occupancy map and reports whether its cells were free. Hotseat items
     * use screenId as a slot index in column 0 of their own grid, desktop items mark every cell of
     * their span, and items in folders always pass. deleteOnFailure is set only for a hotseat item
     * when there are no callbacks or the slot is the all-apps button rank, so the caller deletes
     * that row; other conflicts skip the item but keep its row.
     */
    private boolean checkItemPlacement(HashMap<Long, ItemInfo[][]> occupied, ItemInfo item, AtomicBoolean deleteOnFailure) {
      DeviceProfile profile = App.getInstance().grid.profile;
      int countX = (int) profile.numColumns;
      int countY = (int) profile.numRows;
      long containerIndex = item.screenId;
      if (item.container == -101L) {
        if (callbacks == null || callbacks.get().isAllAppsButtonRank((int) item.screenId)) {
          deleteOnFailure.set(true);
          return false;
        }
        if (!occupied.containsKey(-101L)) {
          // The hotseat slot indexes the first dimension, so slots from 0 to numColumns fit.
          ItemInfo[][] items = new ItemInfo[countX + 1][countY + 1];
          items[(int) item.screenId][0] = item;
          occupied.put(-101L, items);
          return true;
        }
        if (occupied.get(-101L)[(int) item.screenId][0] != null) {
          Log.e(TAG, "Error loading shortcut into hotseat " + item + " into position (" + item.screenId + ":"
            + item.cellX + "," + item.cellY + ") occupied by " + occupied.get(-101L)[(int) item.screenId][0]);
          return false;
        }
        occupied.get(-101L)[(int) item.screenId][0] = item;
        return true;
      } else if (item.container != -100L) {
        return true;
      }
      if (!occupied.containsKey(item.screenId)) {
        occupied.put(item.screenId, new ItemInfo[countX + 1][countY + 1]);
      }
      ItemInfo[][] items = occupied.get(item.screenId);
      // All cells are checked before any is marked, so a rejected item leaves the grid unchanged.
      for (int x = item.cellX; x < item.cellX + item.spanX; x++) {
        for (int y = item.cellY; y < item.cellY + item.spanY; y++) {
          if (items[x][y] != null) {
            Log.e(TAG, "Error loading shortcut " + item + " into cell (" + containerIndex + "-" + item.screenId + ":"
              + x + "," + y + ") occupied by " + items[x][y]);
            return false;
          }
        }
      }
      for (int x = item.cellX; x < item.cellX + item.spanX; x++) {
        for (int y = item.cellY; y < item.cellY + item.spanY; y++) {
          items[x][y] = item;
        }
      }
      return true;
    }

    /**
     * Empties every shared model collection under dbLock. It is used before a workspace load and
     * after a stopped one, so a partial load is never kept.
     */
    private void clearModelData() {
      synchronized (dbLock) {
        workspaceItems.clear();
        widgetItems.clear();
        folders.clear();
        itemsById.clear();
        iconCache.clear();
        workspaceScreens.clear();
      }
    }

    /**
     * Rebuilds the model from every favorites row under dbLock: shortcuts, folders, widgets and
     * the two feature types. Rows for disabled apps, uninstalled widgets and blocked hotseat slots
     * are collected and deleted afterwards, while out-of-bounds or overlapping items are only
     * skipped. Finally screen ids are reloaded and screens without desktop items are dropped. The
     * result is always false.
     */
    private boolean loadWorkspace() {
      SystemClock.uptimeMillis();
      final Context context = this.context;
      final ContentResolver contentResolver = context.getContentResolver();
      final PackageManager manager = context.getPackageManager();
      final AppWidgetManager widgets = AppWidgetManager.getInstance(context);
      final boolean isSafeMode = manager.isSafeMode();
      DeviceProfile profile = App.getInstance().grid.profile;
      // The provider gets the current all-apps data before any row is read.
      App.getLauncherProvider().setAllApps(appList.data);
      synchronized (dbLock) {
        clearModelData();
        final ArrayList<Long> itemsToRemove = new ArrayList<>();
        final Uri contentUri = ActivityNames.Favorites.CONTENT_URI;
        final Cursor c = contentResolver.query(contentUri, null, null, null, null);
        final HashMap<Long, ItemInfo[][]> occupied = new HashMap<>();
        try {
          final int idIndex = c.getColumnIndexOrThrow("_id");
          final int intentIndex = c.getColumnIndexOrThrow("intent");
          final int titleIndex = c.getColumnIndexOrThrow("title");
          final int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
          final int iconIndex = c.getColumnIndexOrThrow("icon");
          final int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
          final int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
          final int containerIndex = c.getColumnIndexOrThrow("container");
          final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
          final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
          final int appWidgetProviderIndex = c.getColumnIndexOrThrow("appWidgetProvider");
          final int screenIndex = c.getColumnIndexOrThrow("screen");
          final int cellXIndex = c.getColumnIndexOrThrow("cellX");
          final int cellYIndex = c.getColumnIndexOrThrow("cellY");
          final int spanXIndex = c.getColumnIndexOrThrow("spanX");
          final int spanYIndex = c.getColumnIndexOrThrow("spanY");
          c.getColumnIndexOrThrow("uri");
          c.getColumnIndexOrThrow("displayMode");
          final int flagIndex = c.getColumnIndexOrThrow("flag");
          final int lastRuntimeIndex = c.getColumnIndexOrThrow("lastRuntime");
          final int countIndex = c.getColumnIndexOrThrow("runningCount");
          final int installTimeIndex = c.getColumnIndexOrThrow("firstInstallTime");
          final int categoryIndex = c.getColumnIndexOrThrow("folderCategory");
          while (!stopped && c.moveToNext()) {
            final AtomicBoolean deletedShortcut = new AtomicBoolean(false);
            try {
              int itemType = c.getInt(itemTypeIndex);
              // Flag bits 4 or 8 keep a row even when its component is disabled, and such rows are
              // rebuilt from the cursor.
              boolean restored = (c.getInt(flagIndex) & 8) == 8 || (c.getInt(flagIndex) & 4) == 4;
              switch (itemType) {
                case 0: {
                  long id = c.getLong(idIndex);
                  String intentDescription = c.getString(intentIndex);
                  Intent intent;
                  try {
                    intent = Intent.parseUri(intentDescription, 0);
                    ComponentName cn = intent.getComponent();
                    // A disabled component without those bits is queued for deletion and not
                    // loaded.
                    if (cn != null && !isComponentEnabled(manager, cn) && !restored) {
                      if (!mAppsCanBeOnExternalStorage) {
                        itemsToRemove.add(id);
                        continue;
                      }
                      itemsToRemove.add(id);
                      continue;
                    }
                  } catch (URISyntaxException e) {
                    // An unparsable intent skips the row but keeps it in the database.
                    continue;
                  }
                  AppInfo info;
                  if (!restored) {
                    info = loadAppItem(manager, intent, context, c, iconIndex, titleIndex, labelCache);
                  } else {
                    info = loadItemFromCursor(c, context, intent.getComponent(), iconTypeIndex,
                      iconPackageIndex, iconResourceIndex, iconIndex, titleIndex);
                    if (intent.getAction() != null && intent.getCategories() != null
                      && intent.getAction().equals(Intent.ACTION_MAIN)
                      && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER) && info.componentName != null
                      && !info.componentName.getPackageName().equals("com.talrolor.launcher")) {
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    }
                  }
                  if (info != null) {
                    info.id = id;
                    info.intent = intent;
                    int container = c.getInt(containerIndex);
                    info.container = container;
                    info.screenId = c.getInt(screenIndex);
                    info.cellX = c.getInt(cellXIndex);
                    info.cellY = c.getInt(cellYIndex);
                    info.flags = c.getInt(flagIndex);
                    info.lastRuntime = c.getLong(lastRuntimeIndex);
                    info.runningCount = c.getInt(countIndex);
                    info.firstInstallTime = c.getLong(installTimeIndex);
                    info.spanX = 1;
                    info.spanY = 1;
                    // An out-of-bounds desktop shortcut is skipped and its row kept.
                    if (container == -100 && exceedsScreenBounds(info)) {
                      new StringBuilder("Skipped loading out of bounds shortcut: ").append(info).append(", ")
                        .append(profile.numColumns).append("x").append(profile.numRows);
                      continue;
                    }
                    // check & update map of what's occupied
                    deletedShortcut.set(false);
                    if (!checkItemPlacement(occupied, info, deletedShortcut)) {
                      if (deletedShortcut.get()) {
                        itemsToRemove.add(id);
                      }
                      continue;
                    }
                    switch (container) {
                      case -101:
                      case -100:
                        workspaceItems.add(info);
                        break;
                      default:
                        // A child of a folder goes into that folder, creating a placeholder
                        // FolderInfo when the folder row has not been read yet; the folder row
                        // later fills in the same object.
                        getOrCreateFolder(folders, container).add(info);
                        break;
                    }
                    itemsById.put(info.id, info);
                  }
                  continue;
                }
                case 2: {
                  long id = c.getLong(idIndex);
                  // Reuses a placeholder made by an earlier child row, if there is one.
                  FolderInfo folderInfo = getOrCreateFolder(folders, id);
                  folderInfo.title = c.getString(titleIndex);
                  folderInfo.id = id;
                  int container = c.getInt(containerIndex);
                  folderInfo.container = container;
                  folderInfo.screenId = c.getInt(screenIndex);
                  folderInfo.cellX = c.getInt(cellXIndex);
                  folderInfo.cellY = c.getInt(cellYIndex);
                  folderInfo.category = c.getInt(categoryIndex);
                  folderInfo.spanX = 1;
                  folderInfo.spanY = 1;
                  if (container == -100 && exceedsScreenBounds(folderInfo)) {
                    continue;
                  }
                  deletedShortcut.set(false);
                  if (!checkItemPlacement(occupied, folderInfo, deletedShortcut)) {
                    if (deletedShortcut.get()) {
                      itemsToRemove.add(id);
                    }
                    continue;
                  }
                  switch (container) {
                    case -101:
                    case -100:
                      workspaceItems.add(folderInfo);
                      break;
                    default:
                      break;
                  }
                  itemsById.put(folderInfo.id, folderInfo);
                  folders.put(folderInfo.id, folderInfo);
                  continue;
                }
                case 4: {
                  int appWidgetId = c.getInt(appWidgetIdIndex);
                  String savedProvider = c.getString(appWidgetProviderIndex);
                  long id = c.getLong(idIndex);
                  AppWidgetProviderInfo provider = widgets.getAppWidgetInfo(appWidgetId);
                  // Outside safe mode, a widget without an installed provider is queued for
                  // deletion.
                  if (!isSafeMode && (provider == null || provider.provider == null
                    || provider.provider.getPackageName() == null)) {
                    new StringBuilder("Deleting widget that isn't installed anymore: id=").append(id)
                      .append(" appWidgetId=").append(appWidgetId);
                    itemsToRemove.add(id);
                    continue;
                  }
                  AppItemInfo appWidgetInfo = new AppItemInfo(appWidgetId, provider.provider);
                  appWidgetInfo.id = id;
                  appWidgetInfo.screenId = c.getInt(screenIndex);
                  appWidgetInfo.cellX = c.getInt(cellXIndex);
                  appWidgetInfo.cellY = c.getInt(cellYIndex);
                  appWidgetInfo.spanX = c.getInt(spanXIndex);
                  appWidgetInfo.spanY = c.getInt(spanYIndex);
                  int[] minSpan = Launcher.getMinSpanForWidget(context, provider);
                  appWidgetInfo.minSpanX = minSpan[0];
                  appWidgetInfo.minSpanY = minSpan[1];
                  int container = c.getInt(containerIndex);
                  // Widgets load only on the desktop or in the hotseat; any other row is skipped
                  // and kept.
                  if (container != -100 && container != -101) {
                    continue;
                  }
                  appWidgetInfo.container = c.getInt(containerIndex);
                  if (container == -100 && exceedsScreenBounds(appWidgetInfo)) {
                    continue;
                  }
                  deletedShortcut.set(false);
                  if (!checkItemPlacement(occupied, appWidgetInfo, deletedShortcut)) {
                    if (deletedShortcut.get()) {
                      itemsToRemove.add(id);
                    }
                    continue;
                  }
                  // The saved provider name is rewritten when the installed provider's flattened
                  // name differs from it.
                  String providerName = provider.provider.flattenToString();
                  if (!providerName.equals(savedProvider)) {
                    ContentValues values = new ContentValues();
                    values.put("appWidgetProvider", providerName);
                    contentResolver.update(contentUri, values, "_id= ?",
                      new String[]{Integer.toString(c.getInt(idIndex))});
                  }
                  itemsById.put(appWidgetInfo.id, appWidgetInfo);
                  widgetItems.add(appWidgetInfo);
                  continue;
                }
                case 1000: {
                  // Feature items are added without bounds or overlap checks and do not reserve
                  // cells in the occupancy map.
                  FeatureItem feature = new FeatureItem.ClockItem();
                  feature.init();
                  feature.container = c.getLong(containerIndex);
                  feature.id = c.getLong(idIndex);
                  feature.screenId = c.getInt(screenIndex);
                  feature.cellX = c.getInt(cellXIndex);
                  feature.cellY = c.getInt(cellYIndex);
                  feature.spanX = c.getInt(spanXIndex);
                  feature.spanY = c.getInt(spanYIndex);
                  itemsById.put(feature.id, feature);
                  workspaceItems.add(feature);
                  continue;
                }
                case 1001: {
                  FeatureItem feature = new FeatureItem.BoosterItem();
                  feature.init();
                  feature.container = c.getLong(containerIndex);
                  feature.id = c.getLong(idIndex);
                  feature.screenId = c.getInt(screenIndex);
                  feature.cellX = c.getInt(cellXIndex);
                  feature.cellY = c.getInt(cellYIndex);
                  feature.spanX = c.getInt(spanXIndex);
                  feature.spanY = c.getInt(spanYIndex);
                  itemsById.put(feature.id, feature);
                  workspaceItems.add(feature);
                  continue;
                }
                default:
                  continue;
              }
            } catch (Exception e) {
            }
          }
        } finally {
          if (c != null) {
            c.close();
          }
        }
        // A stopped load discards everything read, so the model is never left half filled.
        if (stopped) {
          clearModelData();
        } else {
          new StringBuilder("loadWorkspace: ").append(itemsToRemove);
          if (itemsToRemove.size() > 0) {
            // One provider client serves all the deletions and is released afterwards.
            ContentProviderClient client = contentResolver.acquireContentProviderClient(ActivityNames.Favorites.CONTENT_URI);
            // Remove dead items
            for (long id : itemsToRemove) {
              try {
                client.delete(ActivityNames.Favorites.getContentUri(id), null, null);
              } catch (RemoteException e) {
              }
            }
            client.release();
          }
          TreeMap<Integer, Long> ranks = loadScreenRanks(this.context);
          for (Integer rank : ranks.keySet()) {
            workspaceScreens.add(ranks.get(rank));
          }
          // Remove the screens that have no desktop items
          ArrayList<Long> unusedScreens = new ArrayList<>(workspaceScreens);
          for (ItemInfo item : itemsById.values()) {
            long screenId = item.screenId;
            if (item.container == -100L && unusedScreens.contains(screenId)) {
              unusedScreens.remove(Long.valueOf(screenId));
            }
          }
          // Example: screens [1, 2, 3] with desktop items only on 1 and 3 leave [1, 3], which is
          // saved with ranks 0 and 1.
          if (unusedScreens.size() != 0) {
            workspaceScreens.removeAll(unusedScreens);
            updateScreenOrder(context, workspaceScreens);
          }
        }
        return false;
      }
    }

    /**
     * Splits items between the page bound first and the rest. Desktop items go by screen, hotseat
     * items always go to the current page, and other items go by whether their container was
     * already put on the current page. Null entries are removed from allItems first, and a
     * negative page copies every item into currentScreenItems before the loop.
     */
    private void splitItemsForScreen(int currentScreen, ArrayList<ItemInfo> allItems,
                                     ArrayList<ItemInfo> currentScreenItems, ArrayList<ItemInfo> otherScreenItems) {
      Iterator<ItemInfo> iter = allItems.iterator();
      while (iter.hasNext()) {
        if (iter.next() == null) {
          iter.remove();
        }
      }
      if (currentScreen < 0) {
        currentScreenItems.addAll(allItems);
      }
      // Sort by container so that folders come before the items they contain
      Set<Long> itemsOnScreen = new HashSet<>();
      Collections.sort(allItems, new Comparator<ItemInfo>() {
        @Override
        public final int compare(ItemInfo lhs, ItemInfo rhs) {
          return (int) (lhs.container - rhs.container);
        }
      });
      for (ItemInfo info : allItems) {
        if (info.container == -100L) {
          if (info.screenId == currentScreen) {
            currentScreenItems.add(info);
            itemsOnScreen.add(info.id);
            continue;
          }
          otherScreenItems.add(info);
          continue;
        }
        if (info.container == -101L) {
          currentScreenItems.add(info);
          itemsOnScreen.add(info.id);
          continue;
        }
        if (itemsOnScreen.contains(info.container)) {
          currentScreenItems.add(info);
          itemsOnScreen.add(info.id);
          continue;
        }
        otherScreenItems.add(info);
      }
    }

    /**
     * Desktop widgets on the page go first; hotseat widgets and widgets on other screens go to the
     * other list.
     */
    private void splitWidgetsForScreen(int currentScreen, ArrayList<AppItemInfo> appWidgets,
                                       ArrayList<AppItemInfo> currentScreenWidgets,
                                       ArrayList<AppItemInfo> otherScreenWidgets) {
      if (currentScreen < 0) {
        currentScreenWidgets.addAll(appWidgets);
      }
      for (AppItemInfo widget : appWidgets) {
        if (widget != null) {
          if (widget.container == -100L && widget.screenId == currentScreen) {
            currentScreenWidgets.add(widget);
            continue;
          }
          otherScreenWidgets.add(widget);
        }
      }
    }

    /**
     * A folder joins currentScreenFolders when its id is also a loaded item.
     */
    private void splitFoldersForScreen(int currentScreen, HashMap<Long, ItemInfo> itemsIdMap,
                                       HashMap<Long, FolderInfo> folders, HashMap<Long, FolderInfo> currentScreenFolders) {
      if (currentScreen < 0) {
        currentScreenFolders.putAll(folders);
      }
      for (Long key : folders.keySet()) {
        long id = key;
        ItemInfo info = itemsIdMap.get(id);
        FolderInfo folder = folders.get(id);
        if (info != null && folder != null) {
          currentScreenFolders.put(id, folder);
        }
      }
    }

    /**
     * Orders items by container, then screen, row and column through one linear key:
     * container*6*cells + screen*cells + cellY*columns + cellX. Example on 4 columns by 5 rows (20
     * cells, container step 120): desktop screen 1 cell (2,3) gives -12000+20+14 = -11966 and
     * screen 0 cell (3,4) gives -12000+19 = -11981, so the screen 0 item comes first.
     */
    private void sortItemsByPosition(ArrayList<ItemInfo> items) {
      final DeviceProfile profile = App.getInstance().grid.profile;
      Collections.sort(items, new Comparator<ItemInfo>() {
        @Override
        public final int compare(ItemInfo lhs, ItemInfo rhs) {
          int cellCountX = (int) profile.numColumns;
          int screenSize = (int) profile.numRows * cellCountX;
          int containerSize = screenSize * 6;
          long lr = lhs.container * containerSize + lhs.screenId * screenSize + lhs.cellY * cellCountX + lhs.cellX;
          long rr = containerSize * rhs.container + rhs.screenId * screenSize;
          return (int) (lr - (cellCountX * rhs.cellY + rr + rhs.cellX));
        }
      });
    }

    /**
     * Queues binds for the folders, then the items in batches of six, then each widget in its own
     * runnable. When deferredBindRunnables is given, the runnables are collected there instead of
     * queued. Example: 14 items give the ranges [0,6), [6,12) and [12,14).
     */
    private void bindWorkspaceItems(final Callbacks oldCallbacks, final ArrayList<ItemInfo> workspaceItems,
                                    ArrayList<AppItemInfo> appWidgets, final HashMap<Long, FolderInfo> folders,
                                    ArrayList<Runnable> deferredBindRunnables) {
      boolean postOnMainThread = deferredBindRunnables != null;
      // Bind the folders
      if (!folders.isEmpty()) {
        Runnable r = new Runnable() {
          @Override
          public final void run() {
            Callbacks cb = getActiveCallbacks(oldCallbacks);
            if (cb != null) {
              cb.bindFolders(folders);
            }
          }
        };
        if (postOnMainThread) {
          deferredBindRunnables.add(r);
        } else {
          runOnLoaderQueue(r);
        }
      }
      // Bind the workspace items in batches of 6
      int size = workspaceItems.size();
      for (int i = 0; i < size; i += 6) {
        final int start = i;
        final int chunkSize = i + 6 <= size ? 6 : size - i;
        Runnable r = new Runnable() {
          @Override
          public final void run() {
            Callbacks cb = getActiveCallbacks(oldCallbacks);
            if (cb != null) {
              cb.bindItems(workspaceItems, start, start + chunkSize, false);
            }
          }
        };
        if (postOnMainThread) {
          deferredBindRunnables.add(r);
        } else {
          runOnLoaderQueue(r);
        }
      }
      // Bind the widgets one at a time
      int widgetCount = appWidgets.size();
      for (int i = 0; i < widgetCount; i++) {
        final AppItemInfo widget = appWidgets.get(i);
        Runnable r = new Runnable() {
          @Override
          public final void run() {
            Callbacks cb = getActiveCallbacks(oldCallbacks);
            if (cb != null) {
              cb.bindAppWidget(widget);
            }
          }
        };
        if (postOnMainThread) {
          deferredBindRunnables.add(r);
        } else {
          runOnLoaderQueue(r);
        }
      }
    }

    /**
     * Binds the loaded workspace, the given page first when it is not negative.
     */
    final void bindWorkspace(int synchronizeBindPage) {
      // Without callbacks nothing is bound.
      final Callbacks oldCallbacks = callbacks.get();
      if (oldCallbacks != null) {
        boolean isLoadingSynchronously = synchronizeBindPage >= 0;
        if (!isLoadingSynchronously) {
          // A non-synchronous bind starts with the page that the callbacks report as current.
          synchronizeBindPage = oldCallbacks.getCurrentWorkspaceScreen();
        }
        unbindWorkspaceItemInfos();
        ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
        ArrayList<AppItemInfo> appWidgets = new ArrayList<>();
        HashMap<Long, FolderInfo> folders = new HashMap<>();
        HashMap<Long, ItemInfo> itemsIdMap = new HashMap<>();
        final ArrayList<Long> orderedScreenIds = new ArrayList<>();
        // The shared lists are copied under dbLock, so the binds below work on fixed lists even if
        // the model changes meanwhile.
        synchronized (dbLock) {
          workspaceItems.addAll(LauncherModel.workspaceItems);
          appWidgets.addAll(widgetItems);
          folders.putAll(LauncherModel.folders);
          itemsIdMap.putAll(itemsById);
          orderedScreenIds.addAll(workspaceScreens);
        }
        ArrayList<ItemInfo> currentWorkspaceItems = new ArrayList<>();
        ArrayList<ItemInfo> otherWorkspaceItems = new ArrayList<>();
        ArrayList<AppItemInfo> currentAppWidgets = new ArrayList<>();
        ArrayList<AppItemInfo> otherAppWidgets = new ArrayList<>();
        HashMap<Long, FolderInfo> currentFolders = new HashMap<>();
        HashMap<Long, FolderInfo> otherFolders = new HashMap<>();
        splitItemsForScreen(synchronizeBindPage, workspaceItems, currentWorkspaceItems, otherWorkspaceItems);
        splitWidgetsForScreen(synchronizeBindPage, appWidgets, currentAppWidgets, otherAppWidgets);
        splitFoldersForScreen(synchronizeBindPage, itemsIdMap, folders, currentFolders);
        sortItemsByPosition(currentWorkspaceItems);
        sortItemsByPosition(otherWorkspaceItems);
        // Queue order sets bind order: startBinding, screens, the current page, the
        // synchronous-page notice, the other pages, then finishBindingItems.
        runOnLoaderQueue(new Runnable() {
          @Override
          public final void run() {
            Callbacks cb = getActiveCallbacks(oldCallbacks);
            if (cb != null) {
              cb.startBinding();
            }
          }
        });
        runOnLoaderQueue(new Runnable() {
          @Override
          public final void run() {
            Callbacks cb = getActiveCallbacks(oldCallbacks);
            if (cb != null) {
              cb.bindScreens(orderedScreenIds);
            }
          }
        });
        bindWorkspaceItems(oldCallbacks, currentWorkspaceItems, currentAppWidgets, currentFolders, null);
        if (isLoadingSynchronously) {
          final int currentScreen = synchronizeBindPage;
          runOnLoaderQueue(new Runnable() {
            @Override
            public final void run() {
              Callbacks cb = getActiveCallbacks(oldCallbacks);
              if (cb != null) {
                cb.onPageBoundSynchronously(currentScreen);
              }
            }
          });
        }
        // pendingBinds is cleared before it may be refilled below; during a synchronous bind, the
        // other pages wait there instead of in the queue.
        pendingBinds.clear();
        bindWorkspaceItems(oldCallbacks, otherWorkspaceItems, otherAppWidgets, otherFolders,
          isLoadingSynchronously ? pendingBinds : null);
        runOnLoaderQueue(new Runnable() {
          @Override
          public final void run() {
            Callbacks cb = getActiveCallbacks(oldCallbacks);
            if (cb != null) {
              cb.finishBindingItems(false);
            }
            // The flag is cleared in the last queued runnable, so it covers every bind queued
            // before it.
            isLoadingAndBindingWorkspace = false;
          }
        });
      }
    }

    /**
     * Binds a clone of appList.data, so later changes to the list do not reach the callbacks:
     * inline off the loader thread, through taskQueue on it.
     */
    final void bindAllApps() {
      final Callbacks oldCallbacks = callbacks.get();
      if (oldCallbacks != null) {
        final ArrayList<AppInfo> list = (ArrayList<AppInfo>) appList.data.clone();
        Runnable r = new Runnable() {
          @Override
          public final void run() {
            long t = SystemClock.uptimeMillis();
            Callbacks cb = getActiveCallbacks(oldCallbacks);
            if (cb != null) {
              cb.bindAllApplications(list);
            }
            new StringBuilder("bound all ").append(list.size()).append(" apps from cache in ")
              .append(SystemClock.uptimeMillis() - t).append("ms");
          }
        };
        if (loaderThread.getThreadId() != android.os.Process.myTid()) {
          r.run();
        } else {
          taskQueue.enqueue(r, 0);
        }
      }
    }

    /**
     * Rebuilds appList from scratch: every launcher activity except the launcher entry of the
     * hard-coded package and packages excluded by name, then provider package items that match no
     * installed activity, then six built-in entries of the hard-coded package. The entries left in
     * appList.added are then bound.
     */
    private void loadAllApps() {
      IconInfo iconInfo = null;
      final Callbacks oldCallbacks = callbacks.get();
      if (oldCallbacks == null) {
        return;
      }
      PackageManager packageManager = context.getPackageManager();
      final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
      mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      appList.data.clear();
      appList.added.clear();
      appList.removed.clear();
      appList.modified.clear();
      ArrayList<AppShortcutInfo> packageItems = App.getLauncherProvider().loadPackageItems();
      SystemClock.uptimeMillis();
      List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
      // With no launcher activities at all, the load ends before anything is bound, and appList
      // stays empty.
      if (apps == null || apps.isEmpty()) {
        return;
      }
      long sortTime = SystemClock.uptimeMillis();
      new StringBuilder(" initialization loadAllApps:  sortTime ").append(SystemClock.uptimeMillis() - sortTime);
      for (int i = 0; i < apps.size(); i++) {
        ResolveInfo app = apps.get(i);
        String packageName = app.activityInfo.applicationInfo.packageName;
        String className = app.activityInfo.name;
        if (!packageName.equals("com.talrolor.launcher") || !className.equals(ActivityNames.LAUNCHER_ACTIVITY)) {
          // A provider item that matches this activity by package and class is removed, so only
          // items without an installed activity are left for the loop below.
          for (int j = 0; j < packageItems.size(); j++) {
            AppShortcutInfo item = packageItems.get(j);
            boolean isInstalled = false;
            if (!TextUtils.isEmpty(item.packageName) && !TextUtils.isEmpty(item.className)) {
              isInstalled = packageName.equals(item.packageName) && className.equals(item.className);
            }
            if (isInstalled) {
              packageItems.remove(item);
            }
          }
          if (!(packageName.equals("com.vttm.vietteldiscovery") || packageName.startsWith("com.cybergroup.theme"))) {
            appList.add(new AppInfo(packageManager, app, dataModel, labelCache));
          }
        }
      }
      for (int i = 0; i < packageItems.size(); i++) {
        AppShortcutInfo item = packageItems.get(i);
        appList.add(new AppInfo(item, dataModel, labelCache));
      }
      // Each built-in entry uses a default icon name in the hard-coded package. With icon db
      // version 0, a stored IconInfo for the component replaces both the name and the package.
      int iconVersion = AppIconStore.instance.iconDb.getVersion();
      ComponentName theme = new ComponentName("com.talrolor.launcher", ActivityNames.THEME_ACTIVITY);
      if (iconVersion == 0) {
        iconInfo = getIconResourceFor(theme);
      }
      String iconType = "themes";
      String iconPackage = "com.talrolor.launcher";
      if (iconInfo != null) {
        iconType = iconInfo.resourceName;
        iconPackage = iconInfo.packageName;
      }
      appList.add(new AppInfo("com.talrolor.launcher", ActivityNames.THEME_ACTIVITY, iconType, iconPackage,
        context.getString(com.talrolor.launcher.R.string.cyber_theme), dataModel, labelCache));
      ComponentName wallpaper = new ComponentName("com.talrolor.launcher", ActivityNames.WALLPAPER_ACTIVITY);
      if (iconVersion == 0) {
        iconInfo = getIconResourceFor(wallpaper);
      }
      iconType = "wallpaper";
      iconPackage = "com.talrolor.launcher";
      if (iconInfo != null) {
        iconType = iconInfo.resourceName;
        iconPackage = iconInfo.packageName;
      }
      appList.add(new AppInfo("com.talrolor.launcher", ActivityNames.WALLPAPER_ACTIVITY, iconType, iconPackage,
        context.getString(com.talrolor.launcher.R.string.wallpaper), dataModel, labelCache));
      ComponentName appStore = new ComponentName("com.talrolor.launcher",
        "com.talrolor.appstore.activities.AppStoreActivity_");
      if (iconVersion == 0) {
        iconInfo = getIconResourceFor(appStore);
      }
      iconType = "market";
      iconPackage = "com.talrolor.launcher";
      if (iconInfo != null) {
        iconType = iconInfo.resourceName;
        iconPackage = iconInfo.packageName;
      }
      appList.add(new AppInfo("com.talrolor.launcher", "com.talrolor.appstore.activities.AppStoreActivity_", iconType,
        iconPackage, context.getString(com.talrolor.launcher.R.string.market_name), dataModel, labelCache));
      ComponentName plugin = new ComponentName("com.talrolor.launcher", "com.we.plugin.PluginActivity_");
      if (iconVersion == 0) {
        iconInfo = getIconResourceFor(plugin);
      }
      iconType = "myviettel";
      iconPackage = "com.talrolor.launcher";
      if (iconInfo != null) {
        iconType = iconInfo.resourceName;
        iconPackage = iconInfo.packageName;
      }
      appList.add(new AppInfo("com.talrolor.launcher", "com.we.plugin.PluginActivity_", iconType, iconPackage,
        context.getString(com.talrolor.launcher.R.string.plugin_viettel), dataModel, labelCache));
      ComponentName lucky = new ComponentName("com.talrolor.launcher", "com.we.games.LuckyActivity_");
      if (iconVersion == 0) {
        iconInfo = getIconResourceFor(lucky);
      }
      iconType = "lucky";
      iconPackage = "com.talrolor.launcher";
      if (iconInfo != null) {
        iconType = iconInfo.resourceName;
        iconPackage = iconInfo.packageName;
      }
      appList.add(new AppInfo("com.talrolor.launcher", "com.we.games.LuckyActivity_", iconType, iconPackage,
        context.getString(com.talrolor.launcher.R.string.cyber_lucky), dataModel, labelCache));
      ComponentName pay = new ComponentName("com.talrolor.launcher", PayManagementActivity_.class.getName());
      if (iconVersion == 0) {
        iconInfo = getIconResourceFor(pay);
      }
      iconType = "sim_settings";
      iconPackage = "com.talrolor.launcher";
      if (iconInfo != null) {
        iconType = iconInfo.resourceName;
        iconPackage = iconInfo.packageName;
      }
      appList.add(new AppInfo("com.talrolor.launcher", PayManagementActivity_.class.getName(), iconType, iconPackage,
        context.getString(com.talrolor.launcher.R.string.sim_settings), dataModel, labelCache));
      // added is handed over and replaced, so the bind keeps this list while later additions go to
      // a new one.
      final ArrayList<AppInfo> added = appList.added;
      appList.added = new ArrayList<>();
      taskQueue.enqueue(new Runnable() {
        @Override
        public final void run() {
          long t = SystemClock.uptimeMillis();
          Callbacks cb = getActiveCallbacks(oldCallbacks);
          if (cb != null) {
            cb.bindAllApplications(added);
            new StringBuilder("bound ").append(added.size()).append(" apps in ")
              .append(SystemClock.uptimeMillis() - t).append("ms");
          }
        }
      }, 0);
    }
  }

  /**
   * Predicate for filterItems; parent is the folder holding info, or null for an item not inside a
   * folder.
   */
  public interface ItemFilter {
    boolean filterItem(ItemInfo parent, ItemInfo info, ComponentName cn);
  }

  /**
   * Bind runnables in this class usually compare the current callbacks with the object captured
   * when the work started, and skip the call when they differ.
   */
  public interface Callbacks {
    void bindScreens(ArrayList<Long> orderedScreenIds);

    void bindItems(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimateIcons);

    void bindItemsAddedToFolders(ArrayList<AppInfo> items, ArrayList<Long> folderIds);

    void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated, ArrayList<ItemInfo> addAnimated,
                       ArrayList<AppInfo> addedApps);

    void bindAppsClassified(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
                            ArrayList<ItemInfo> addAnimated, ArrayList<ItemInfo> movedToFolders,
                            ArrayList<ItemInfo> removedNotAnimated, ArrayList<ItemInfo> removedAnimated,
                            ArrayList<ItemInfo> newFolders);

    void bindComponentsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> appInfos, boolean packageRemoved);

    void bindFolders(HashMap<Long, FolderInfo> folders);

    /**
     * Called after the binds of the requested page when a page is bound synchronously.
     */
    void onPageBoundSynchronously(int page);

    void bindAppWidget(AppItemInfo widget);

    void finishBindingItems(boolean upgradePath);

    void bindRecentApps(ArrayList<AppInfo> apps);

    /**
     * A hotseat slot for which this returns true is deleted from the database by loadWorkspace.
     */
    boolean isAllAppsButtonRank(int rank);

    void bindAllApplications(ArrayList<AppInfo> apps);

    void bindAppsUpdated(ArrayList<AppInfo> apps);

    void bindItemsRemoved(ArrayList<ItemInfo> items);

    void bindBadgeCountsChanged(ArrayList<ItemInfo> items);

    void bindPackagesUpdated(ArrayList<Object> widgetsAndShortcuts);

    /**
     * startLoaderIfNeeded loads only when this returns false.
     */
    boolean setLoadOnResume();

    /**
     * Gives the page bound first when no page is requested.
     */
    int getCurrentWorkspaceScreen();

    void startBinding();

    void bindSearchablesChanged();
  }
}
