package com.we.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.intro.WelcomeView_;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.App;
import unnamed.AppInfo;
import unnamed.AppItemInfo;
import unnamed.BackgroundHandler;
import unnamed.DeviceProfile;
import unnamed.FolderInfo;
import unnamed.ItemInfo;
import unnamed.WidgetHostManager;

/**
 * The home screen: binds the model's items as icons on the workspace pages and the hotseat, starts
 * an app on a tap, and colours the labels after the wallpaper's brightness. The first start shows
 * the welcome intro.
 */
public class Launcher extends Activity implements LauncherModel.Callbacks, View.OnClickListener, View.OnLongClickListener {
    static final String FIRST_RUN_KEY = "cling_gel.first_run.dismissed";
    /** The folders read from the database, by id. */
    static final HashMap<Long, FolderInfo> folders = new HashMap<>();

    Workspace workspace;
    Hotseat hotseat;
    /** The all-apps drawer: apps A-Z in sections with the index bar, the recent row and the search. */
    AllAppsView allAppsView;
    LauncherModel model;
    ViewGroup container;
    View overlayView;
    AppWidgetHost appWidgetHost;
    SharedPreferences prefs;
    final Handler handler = new Handler();
    /** The start-up work that waits for the first frame (Launcher$10): the label colour. */
    Runnable delayedTask;
    int iconTextColor = Color.WHITE;
    long lastGiftTime;
    private LayoutInflater inflater;
    private boolean paused = true;
    private boolean onResumeNeedsLoad;

    /** The cells a widget needs at least, from its provider's minimum resize size. */
    static int[] getMinSpanForWidget(Context context, AppWidgetProviderInfo info) {
        return getSpanForWidget(context, info.provider, info.minResizeWidth, info.minResizeHeight);
    }

    static int[] getSpanForWidget(Context context, ComponentName component, int minWidth, int minHeight) {
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
        DeviceProfile profile = App.getInstance().grid.profile;
        int width = minWidth + padding.left + padding.right;
        int height = minHeight + padding.top + padding.bottom;
        int spanX = Math.max(1, (width + profile.cellWidthPx - 1) / profile.cellWidthPx);
        int spanY = Math.max(1, (height + profile.cellHeightPx - 1) / profile.cellHeightPx);
        return new int[]{Math.min(spanX, (int) profile.numColumns), Math.min(spanY, (int) profile.numRows)};
    }

    /** Gives the labels under the view the colour. */
    static void applyColorToView(Launcher launcher, View view, int color) {
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColorToView(launcher, group.getChildAt(i), color);
            }
        }
    }

    /** Keeps the label colour for icons bound later and recolours the shown ones on the UI thread. */
    static void applyTextColor(Launcher launcher, int color) {
        launcher.iconTextColor = color;
        launcher.runOnUiThread(new Launcher$37(launcher, color));
    }

    /** Handles the actions of notifications: CYBER_CATEGORIZE files the desktop apps into category folders. */
    public static void handleAction(Context context, String action) {
        if ("com.talrolor.action.CYBER_CATEGORIZE".equals(action)) {
            App.getInstance().model.updateClassify(context);
        }
    }

    /** Brings the home screen to the front with the action (android.intent.action.APPLIED: a theme was applied). */
    public static void launch(Context context, String action) {
        Intent intent = new Intent(context, Launcher.class).setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendAction(Context context, String action) {
        launch(context, action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = App.getInstance();
        model = app.model;
        model.callbacks = new WeakReference<LauncherModel.Callbacks>(this);
        prefs = getSharedPreferences("com.talrolor.launcher.prefs", MODE_PRIVATE);
        appWidgetHost = WidgetHostManager.instance;
        inflater = getLayoutInflater();
        setContentView(R.layout.launcher);
        container = (ViewGroup) findViewById(R.id.launcher);
        workspace = (Workspace) findViewById(R.id.workspace);
        workspace.launcher = this;
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        hotseat.setup(this);
        allAppsView = (AllAppsView) findViewById(R.id.all_apps_view);
        delayedTask = new Runnable() {
            @Override
            public void run() {
                refreshWorkspace();
            }
        };
        workspace.getViewTreeObserver().addOnDrawListener(new Launcher$10(this));
        if (!prefs.getBoolean(FIRST_RUN_KEY, false)) {
            WelcomeView_ welcomeView = (WelcomeView_) getLayoutInflater().inflate(R.layout.welcome, container, false);
            container.addView(welcomeView);
            welcomeView.setVisibility(View.VISIBLE);
            welcomeView.setWelcomeListener(new Launcher$62(this, welcomeView));
        }
        model.startLoader(true, -1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appWidgetHost != null) {
            appWidgetHost.startListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (onResumeNeedsLoad) {
            onResumeNeedsLoad = false;
            model.startLoader(true, -1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("android.intent.action.APPLIED".equals(intent.getAction())) {
            // a theme was applied: its icons replace the cached ones
            App.getInstance().databaseHelper.flush();
            model.stopLoaderAndReset(true);
            model.startLoader(true, -1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.cancelLoaderTask();
    }

    /** Samples the wallpaper again for the label colour (Launcher$36). */
    void refreshWorkspace() {
        BackgroundHandler.getInstance().post(new Launcher$36(this));
    }

    /** The welcome intro is over: it leaves the screen. */
    void afterFirstRun() {
        View welcome = container.findViewById(R.id.welcome_view);
        if (welcome != null) {
            container.removeView(welcome);
        }
    }

    void finishLoading() {
    }

    boolean isAllAppsVisible() {
        return allAppsView.getVisibility() == View.VISIBLE;
    }

    /** Opens the all-apps drawer over the home screen. */
    void showAllApps() {
        allAppsView.setVisibility(View.VISIBLE);
    }

    /** Back first leaves the drawer's search, then closes the drawer. */
    @Override
    public void onBackPressed() {
        if (isAllAppsVisible()) {
            if (!allAppsView.mSearchPresenter.back()) {
                allAppsView.setVisibility(View.GONE);
            }
            return;
        }
        super.onBackPressed();
    }

    boolean startActivitySafely(View v, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo info = (AppInfo) tag;
            if ("com.talrolor.action.DRAWER".equals(info.intent.getAction())) {
                showAllApps();
            } else if (startActivitySafely(v, info.intent)) {
                LauncherModel.recordAppLaunch(this, info);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    CellLayout getCellLayout(long container, long screenId) {
        return container == -101L ? hotseat.getLayout() : workspace.getScreenWithId(screenId);
    }

    View createShortcut(AppInfo info) {
        BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.application, null);
        view.applyFromAppInfo(info);
        view.setTextColor(iconTextColor);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean setLoadOnResume() {
        if (paused) {
            onResumeNeedsLoad = true;
            return true;
        }
        return false;
    }

    @Override
    public int getCurrentWorkspaceScreen() {
        return workspace.getCurrentPage();
    }

    @Override
    public void startBinding() {
        workspace.removeAllWorkspaceScreens();
        hotseat.getLayout().removeAllViewsInLayout();
    }

    @Override
    public void bindScreens(ArrayList<Long> orderedScreenIds) {
        for (Long id : orderedScreenIds) {
            workspace.insertNewWorkspaceScreen(id);
        }
    }

    @Override
    public void bindItems(ArrayList<ItemInfo> items, int start, int end, boolean forceAnimateIcons) {
        for (int i = start; i < end; i++) {
            ItemInfo item = items.get(i);
            if (item.container != -100L && item.container != -101L) {
                continue;
            }
            if (item instanceof AppInfo) {
                workspace.addInScreen(createShortcut((AppInfo) item), item.container, item.screenId, item.cellX, item.cellY, 1, 1);
            }
        }
        workspace.requestLayout();
    }

    @Override
    public void bindAppWidget(AppItemInfo widget) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widget.appWidgetId);
        if (info == null) {
            return;
        }
        AppWidgetHostView hostView = appWidgetHost.createView(this, widget.appWidgetId, info);
        hostView.setTag(widget);
        widget.hostView = hostView;
        workspace.addInScreen(hostView, widget.container, widget.screenId, widget.cellX, widget.cellY, widget.spanX, widget.spanY);
    }

    @Override
    public void bindFolders(HashMap<Long, FolderInfo> boundFolders) {
        folders.clear();
        folders.putAll(boundFolders);
    }

    @Override
    public void onPageBoundSynchronously(int page) {
    }

    @Override
    public void finishBindingItems(boolean upgradePath) {
        hotseat.adjustCellSpan();
    }

    @Override
    public void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated, ArrayList<ItemInfo> addAnimated,
                              ArrayList<AppInfo> addedApps) {
        bindScreens(newScreens);
        bindItems(addNotAnimated, 0, addNotAnimated.size(), false);
        bindItems(addAnimated, 0, addAnimated.size(), true);
        hotseat.adjustCellSpan();
    }

    @Override
    public void bindItemsAddedToFolders(ArrayList<AppInfo> items, ArrayList<Long> folderIds) {
        for (int i = 0; i < items.size(); i++) {
            FolderInfo folder = folders.get(folderIds.get(i));
            if (folder != null && !folder.contents.contains(items.get(i))) {
                folder.add(items.get(i));
            }
        }
    }

    @Override
    public void bindAppsClassified(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated, ArrayList<ItemInfo> addAnimated,
                                   ArrayList<ItemInfo> movedToFolders, ArrayList<ItemInfo> removedNotAnimated,
                                   ArrayList<ItemInfo> removedAnimated, ArrayList<ItemInfo> newFolders) {
        bindItemsRemoved(removedNotAnimated);
        bindItemsRemoved(removedAnimated);
        for (ItemInfo folder : newFolders) {
            folders.put(folder.id, (FolderInfo) folder);
        }
        ArrayList<AppInfo> moved = new ArrayList<>();
        ArrayList<Long> folderIds = new ArrayList<>();
        for (ItemInfo item : movedToFolders) {
            moved.add((AppInfo) item);
            folderIds.add(item.container);
        }
        bindItemsAddedToFolders(moved, folderIds);
        bindAppsAdded(newScreens, addNotAnimated, addAnimated, null);
    }

    @Override
    public void bindComponentsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> appInfos, boolean packageRemoved) {
        HashSet<ComponentName> components = new HashSet<>();
        for (AppInfo info : appInfos) {
            components.add(info.componentName);
        }
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            ViewGroup items = layout.getShortcutsAndWidgets();
            for (int i = items.getChildCount() - 1; i >= 0; i--) {
                Object tag = items.getChildAt(i).getTag();
                if (tag instanceof AppInfo) {
                    ComponentName cn = ((AppInfo) tag).componentName;
                    if (packageRemoved ? packageNames.contains(cn.getPackageName()) : components.contains(cn)) {
                        items.removeViewAt(i);
                    }
                }
            }
        }
        hotseat.adjustCellSpan();
    }

    @Override
    public void bindItemsRemoved(ArrayList<ItemInfo> removed) {
        HashSet<Long> ids = new HashSet<>();
        for (ItemInfo item : removed) {
            ids.add(item.id);
        }
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            ViewGroup items = layout.getShortcutsAndWidgets();
            for (int i = items.getChildCount() - 1; i >= 0; i--) {
                Object tag = items.getChildAt(i).getTag();
                if (tag instanceof ItemInfo && ids.contains(((ItemInfo) tag).id)) {
                    items.removeViewAt(i);
                }
            }
        }
        hotseat.adjustCellSpan();
    }

    @Override
    public void bindBadgeCountsChanged(ArrayList<ItemInfo> changed) {
        for (CellLayout layout : workspace.getWorkspaceAndHotseatCellLayouts()) {
            ViewGroup items = layout.getShortcutsAndWidgets();
            for (int i = 0; i < items.getChildCount(); i++) {
                View view = items.getChildAt(i);
                if (view instanceof BubbleTextView && changed.contains(view.getTag())) {
                    ((BubbleTextView) view).applyBadge(((AppInfo) view.getTag()).badgeCount);
                }
            }
        }
    }

    /** The drawer shows the app list. */
    @Override
    public void bindAllApplications(ArrayList<AppInfo> apps) {
        allAppsView.setApps(apps);
    }

    @Override
    public void bindRecentApps(ArrayList<AppInfo> apps) {
        allAppsView.setRecent(apps);
    }

    @Override
    public void bindAppsUpdated(ArrayList<AppInfo> apps) {
    }

    @Override
    public void bindPackagesUpdated(ArrayList<Object> widgetsAndShortcuts) {
    }

    @Override
    public boolean isAllAppsButtonRank(int rank) {
        return false;
    }

    @Override
    public void bindSearchablesChanged() {
    }
}
