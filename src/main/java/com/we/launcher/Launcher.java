package com.we.launcher;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.intro.WelcomeView_;
import com.we.news.NewsLayout_;
import com.we.search.SearchBarTopWorkspaceView;
import com.we.settings.activities.SettingActivity_;
import com.we.store.activities.ThemeStoreActivity;
import com.we.store.activities.WallpaperStoreActivity;
import com.we.weather.activities.WeatherActivity_;
import com.we.weather.widgets.ClockWeatherLayout;
import com.we.weather.widgets.ClockWeatherLayout_;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.AnimUtils;
import unnamed.App;
import unnamed.AppInfo;
import unnamed.AppItemInfo;
import unnamed.BackgroundHandler;
import unnamed.ClassifyManager;
import unnamed.DeviceProfile;
import unnamed.DragController;
import unnamed.FeatureItem;
import unnamed.FolderInfo;
import unnamed.ItemInfo;
import unnamed.MailUtils;
import unnamed.Preferences;
import unnamed.SimInfoLoader;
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

    public Workspace workspace;
    Hotseat hotseat;
    /** Moves picked-up items over the drag layer (the root) to the drop targets. */
    public DragController dragController;
    DragLayer dragLayer;
    /** The drop targets' bar (app info, remove) over the pages while an item is dragged. */
    DropTargetBar searchDropTargetBar;
    /** The search bar over the pages, while search is on (the add-to-home popup's search item); a long press turns it off. */
    SearchBarTopWorkspaceView searchBar;
    private final SharedPreferences.OnSharedPreferenceChangeListener searchSettingListener = (p, key) -> updateSearchBar();
    /** Edit mode's buttons: widgets, wallpapers, system settings, themes, settings, feedback. */
    View overviewPanel;
    /** The add-to-home popup of edit mode's widgets button (Launcher$2). */
    AlertDialog popupDialog;
    /** The action menu of an app (Launcher$12): open, open with flags, add to home. */
    ActionMenu actionMenu;
    /** Hears the clicks of a list in the action menu (Launcher$23). */
    AdapterView.OnItemClickListener itemClickListener;

    static class ActionMenu {
        Dialog dialog;
    }
    /** The drag came from the drawer, which stepped aside for it. */
    boolean springLoaded;
    /** The all-apps drawer: apps A-Z in sections with the index bar, the recent row and the search. */
    AllAppsView allAppsView;
    /** The drawer's pane and pager: its pages are the folders (FolderIcon opens them) and all apps (allAppsView). */
    AppsCustomizeTabHost appsCustomizePane;
    AppsCustomizePagedView appsCustomizeView;
    LauncherModel model;
    ViewGroup container;
    View overlayView;
    AppWidgetHost appWidgetHost;
    SharedPreferences prefs;
    final Handler handler = new Handler();
    /** The start-up work that waits for the first frame (Launcher$10): the label colour, the SIM's gift and the category fetch. */
    Runnable delayedTask;
    int iconTextColor = Color.WHITE;
    /** The booster icon being boosted, and the view shown in its place meanwhile. */
    View targetIcon;
    View transitionView;
    static final String BOOSTER_GUIDE_KEY = "guide.booster.shown";
    static final String CARRIER_GUIDE_KEY = "guide.viettel.shown";
    /** The carrier account (plugin) icon on the workspace, once bound. */
    View carrierIcon;
    /** The clock-weather widget (item 1000), once bound. */
    ClockWeatherLayout clockWeather;
    /** The booster icon on the workspace, once bound. */
    BoosterIcon boosterIcon;
    /** A first-run guide over the screen: where it goes, the view it hides meanwhile and the icon it points at. */
    ViewGroup overlayContainer;
    View hintView;
    public View hiddenByGuideView;
    View targetCellView;
    public View guideTargetView;
    public int boosterTextColor;
    public boolean guideShowing;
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
        } else if ("com.talrolor.action.CYBER_RESET_DEFAULT".equals(action)) {
            // the tap on the boot card (BootReceiver): choose the home app again
            context.startActivity(new Intent(context, com.we.intro.ResolverActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
        dragController = new DragController(this);
        setContentView(R.layout.launcher);
        container = (ViewGroup) findViewById(R.id.drag_layer);
        overlayContainer = container;
        dragLayer = (DragLayer) container;
        workspace = (Workspace) findViewById(R.id.workspace);
        workspace.launcher = this;
        dragLayer.setup(dragController);
        dragController.setup(dragLayer, workspace);
        dragController.addDropTarget(workspace);
        searchDropTargetBar = (DropTargetBar) findViewById(R.id.drop_target_bar);
        searchDropTargetBar.setup(this, dragController);
        searchBar = (SearchBarTopWorkspaceView) findViewById(R.id.search_bar);
        searchBar.setEventListener(() -> Preferences.Workspace.SearchSetting.setSearchEnabled(false));
        Preferences.addListener(searchSettingListener);
        updateSearchBar();
        overviewPanel = findViewById(R.id.overview_panel);
        findViewById(R.id.widget_button).setOnClickListener(new Launcher$2(this));
        findViewById(R.id.wallpaper_button).setOnClickListener(new WallpaperButtonListener(this));
        findViewById(R.id.system_settings_button).setOnClickListener(new SystemSettingsButtonListener(this));
        findViewById(R.id.theme_button).setOnClickListener(new ThemeButtonListener(this));
        findViewById(R.id.settings_button).setOnClickListener(new SettingsButtonListener(this));
        findViewById(R.id.feedback_button).setOnClickListener(new FeedbackButtonListener(this));
        hotseat = (Hotseat) findViewById(R.id.hotseat);
        hotseat.setup(this);
        appsCustomizePane = (AppsCustomizeTabHost) findViewById(R.id.apps_customize_pane);
        appsCustomizeView = (AppsCustomizePagedView) findViewById(R.id.apps_customize_pane_content);
        appsCustomizeView.mLauncher = appsCustomizeView.mFolderPagedView.launcher = this;
        appsCustomizeView.mFolderPagedView.dragController = dragController;
        appsCustomizeView.rebuildPages();
        allAppsView = appsCustomizeView.getAllAppsView();
        // lambdas, not anonymous classes: Launcher$N names belong to the Launcher$N.java files
        delayedTask = () -> {
            refreshWorkspace();
            SimInfoLoader.getInstance().load(Launcher.this, new Launcher$15(Launcher.this), false);
            BackgroundHandler.getInstance().post(new ClassifyManager.CategoryRequest(ClassifyManager.getInstance()));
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
        // back home: the hints over the system's home chooser (ResolverActivity) are over
        stopService(new Intent(this, com.we.intro.SuggestDefaultService.class));
        // the booster's card in the notifications, at most once in the configured delay
        unnamed.MemoryBooster.scheduleNotification();
        if (onResumeNeedsLoad) {
            onResumeNeedsLoad = false;
            model.startLoader(true, -1);
        }
        updateCustomContent();
        // the wallpaper may have changed while home was away: the labels' colour follows it
        refreshWorkspace();
        if (prefs.getBoolean(FIRST_RUN_KEY, false)) {
            showBoosterGuide();
            showCarrierGuide();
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

    /** The system widget picker (Launcher$14) gave a widget: it goes where there is room (LauncherModel$14). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 9 || data == null) {
            return;
        }
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        if (resultCode != RESULT_OK || info == null) {
            if (appWidgetId != -1) {
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
            return;
        }
        AppItemInfo widget = new AppItemInfo(appWidgetId, info.provider);
        int[] span = getMinSpanForWidget(this, info);
        widget.spanX = span[0];
        widget.spanY = span[1];
        LauncherModel.postToLoaderThread(new LauncherModel$14(model, getApplication(), workspace.getCurrentPage(), widget, this));
    }

    /** Menu, with an app selected in the drawer, shows that app's action menu. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && isAllAppsVisible() && allAppsView.getSelectedIcon() != null) {
            showActionMenu((AppInfo) allAppsView.getSelectedIcon().getTag());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    void showActionMenu(AppInfo info) {
        View menu = inflater.inflate(R.layout.action_menu, null);
        TextView open = (TextView) menu.findViewById(R.id.open_tv);
        TextView openWithFlags = (TextView) menu.findViewById(R.id.open_flags_tv);
        TextView addToHome = (TextView) menu.findViewById(R.id.add_home_tv);
        Launcher$12 listener = new Launcher$12(this, openWithFlags, info, open, addToHome);
        open.setOnClickListener(listener);
        openWithFlags.setOnClickListener(listener);
        addToHome.setOnClickListener(listener);
        actionMenu = new ActionMenu();
        actionMenu.dialog = new AlertDialog.Builder(this).setTitle(info.title).setView(menu).create();
        actionMenu.dialog.show();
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

    /** Shows or hides the search bar after the setting; the pages start below it while it shows. */
    void updateSearchBar() {
        boolean enabled = Preferences.Workspace.SearchSetting.isSearchEnabled();
        if (enabled) {
            searchDropTargetBar.showSearchBar(true);
        } else {
            searchDropTargetBar.hideSearchBar();
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) searchBar.getLayoutParams();
        workspace.setPadding(workspace.getPaddingLeft(), lp.topMargin + (enabled ? lp.height : 0),
                workspace.getPaddingRight(), workspace.getPaddingBottom());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Preferences.removeListener(searchSettingListener);
        model.cancelLoaderTask();
        if (clockWeather != null) {
            clockWeather.getPresenter().destroy();
        }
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
        showBoosterGuide();
        showCarrierGuide();
    }

    void finishLoading() {
    }

    boolean isAllAppsVisible() {
        return appsCustomizePane.getVisibility() == View.VISIBLE;
    }

    /** Opens the all-apps drawer over the home screen. */
    void showAllApps() {
        appsCustomizePane.setVisibility(View.VISIBLE);
        appsCustomizeView.setCurrentPage(appsCustomizeView.getPageCount() - 1);
    }

    /** The drawer leaves the home screen. */
    void showWorkspace(boolean animated, Runnable onComplete) {
        appsCustomizePane.setVisibility(View.GONE);
        // the drawer's transparent page (AppsCustomizePagedView.screenScrolled) may have hidden or faded them, the search bar too
        workspace.setVisibility(View.VISIBLE);
        hotseat.setVisibility(View.VISIBLE);
        hotseat.setAlpha(1f);
        hotseat.setTranslationY(0f);
        View page = workspace.getChildAt(workspace.getCurrentPage());
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        updateSearchBar();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /** A folder's app dragged out of it: the drawer steps aside so that it can be dropped on the pages. */
    void handleDropOutside(Object dragData) {
        enterSpringLoadedDragMode();
    }

    /** The folder's rename bar closes, its name saved. */
    void finishFolderRename() {
        appsCustomizeView.closeRenameFolder();
    }

    /** Back first leaves the drawer's search, then closes the drawer; in edit mode it leaves edit mode. */
    @Override
    public void onBackPressed() {
        if (workspace.editMode) {
            workspace.setEditMode(false, -1, true);
            return;
        }
        if (isAllAppsVisible()) {
            if (!appsCustomizeView.onBackPressed()) {
                showWorkspace(false, null);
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

    void launchComponent(ComponentName component) {
        launchComponent(component, 0);
    }

    void launchComponent(ComponentName component, int flags) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        startActivitySafely(null, intent.addFlags(flags));
    }

    /** Opens the system's details screen of the component's app. */
    void showAppInfo(ComponentName component) {
        startActivitySafely(null, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", component.getPackageName(), null)));
    }

    void removeFolder(FolderInfo folder) {
        folders.remove(folder.id);
    }

    /** Items can be dragged once the workspace has loaded. */
    boolean isDraggingEnabled() {
        return !model.isLoadingWorkspace();
    }

    /** Lets the screen rotate again after a drag held it, at once or a moment later. */
    void unlockScreenOrientation(boolean later) {
        Runnable unlock = () -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (later) {
            handler.postDelayed(unlock, 500);
        } else {
            unlock.run();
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
                appsCustomizeView.addToRecent(info);
            }
        } else if (tag instanceof FolderInfo) {
            appsCustomizePane.setVisibility(View.VISIBLE);
            appsCustomizeView.setCurrentPage(((FolderInfo) tag).id);
        } else if (tag instanceof Integer) {
            // the open folder's tab: its menu (rename, sort), heard by the drawer's pager (Launcher$23)
            itemClickListener = appsCustomizeView;
            android.widget.ListView menu = new android.widget.ListView(this);
            menu.setAdapter(android.widget.ArrayAdapter.createFromResource(this, R.array.folder_menu, android.R.layout.simple_list_item_1));
            menu.setOnItemClickListener(new Launcher$23(this));
            actionMenu = new ActionMenu();
            actionMenu.dialog = new AlertDialog.Builder(this).setView(menu).create();
            actionMenu.dialog.show();
        } else if (v.getId() == R.id.weather) {
            WeatherActivity_.builder(this).start();
        } else if (tag instanceof FeatureItem.BoosterItem) {
            // the icon dips, then the boost runs over it (Launcher$69)
            targetIcon = v;
            ObjectAnimator press = AnimUtils.animate(((BoosterIcon) v).getIcon(),
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0.85f, 1f), PropertyValuesHolder.ofFloat("scaleY", 1f, 0.85f, 1f));
            press.setDuration(200);
            press.addListener(new Launcher$69(this));
            press.start();
        }
    }

    /** The booster's overlay goes over the icon (Launcher$25) and scans, boosting when it may. */
    static void startBoost(Launcher launcher, BoosterIcon icon) {
        Booster booster = icon.getBooster();
        booster.showProgress(false);
        launcher.container.post(new Launcher$25(launcher, booster));
        booster.showProgress(true);
    }

    /** The overlay fades out (Launcher$24), then finishBoostAnimation tells what was freed. */
    public void onBoosterFinished(Booster booster) {
        ItemInfo item = booster.getInfo();
        ObjectAnimator fade = AnimUtils.ofFloat(booster, "alpha", 1f, 0f);
        fade.setDuration(300);
        fade.addListener(new Launcher$24(this, getCellLayout(item.container, item.screenId), booster.icon));
        fade.start();
    }

    /** Once: the booster guide points at the booster icon (Launcher$72), the hotseat hidden meanwhile. */
    void showBoosterGuide() {
        if (guideShowing || boosterIcon == null || prefs.getBoolean(BOOSTER_GUIDE_KEY, false)) {
            return;
        }
        prefs.edit().putBoolean(BOOSTER_GUIDE_KEY, true).apply();
        guideShowing = true;
        guideTargetView = targetCellView = boosterIcon;
        hiddenByGuideView = hintView = hotseat;
        boosterTextColor = iconTextColor;
        boosterIcon.setTextVisibility(false);
        Rect r = new Rect();
        ((DragLayer) container).getDescendantRect(boosterIcon, r);
        ImageView flash = new ImageView(this);
        overlayContainer.addView(flash);
        ObjectAnimator blink = AnimUtils.ofFloat(flash, "alpha", 1f, 0f);
        blink.setDuration(150);
        blink.addListener(new Launcher$72(this, flash, boosterIcon, new int[]{r.left, r.top}));
        blink.start();
    }

    /** Once, when no other guide shows: the carrier guide points at the carrier account icon (Launcher$73). */
    void showCarrierGuide() {
        if (guideShowing || carrierIcon == null || prefs.getBoolean(CARRIER_GUIDE_KEY, false)) {
            return;
        }
        prefs.edit().putBoolean(CARRIER_GUIDE_KEY, true).apply();
        guideShowing = true;
        guideTargetView = targetCellView = carrierIcon;
        hiddenByGuideView = hintView = hotseat;
        Rect r = new Rect();
        ((DragLayer) container).getDescendantRect(carrierIcon, r);
        ObjectAnimator blink = AnimUtils.ofFloat(carrierIcon, "alpha", 0.4f, 1f);
        blink.setDuration(150);
        blink.addListener(new Launcher$73(this, new int[]{r.left, r.top}));
        blink.start();
    }

    /** The carrier guide is gone: what it hid shows again. */
    public void onViettelGuideDismissed() {
        hiddenByGuideView.setVisibility(View.VISIBLE);
        guideTargetView = null;
        guideShowing = false;
    }

    static void finishBoostAnimation(Launcher launcher) {
        BoosterIcon icon = (BoosterIcon) launcher.targetIcon;
        icon.setTextVisibility(true);
        icon.getBooster().setAlpha(1f);
        icon.getBooster().showToast();
    }

    /**
     * A long press picks up an app of the drawer (the drawer steps aside for the pages) or an item
     * of the home screen, to be dragged to another place or a drop target; on a page's free space
     * it opens edit mode.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!isDraggingEnabled() || dragController.dragging) {
            return false;
        }
        if (v instanceof PagedViewIcon) {
            workspace.onDragStartedWithItem(v);
            workspace.beginDragShared(v, appsCustomizeView);
            enterSpringLoadedDragMode();
        } else if (v instanceof CellLayout) {
            workspace.setEditMode(true, -1, true);
        } else if (v.getTag() instanceof ItemInfo) {
            workspace.prepareDrag(v);
            workspace.beginDragShared(v, workspace);
        } else {
            return false;
        }
        return true;
    }

    void enterSpringLoadedDragMode() {
        if (isAllAppsVisible()) {
            showWorkspace(false, null);
            springLoaded = true;
        }
    }

    /** The drag from the drawer found no place on the pages: the drawer comes back. */
    void exitSpringLoadedDragMode() {
        if (springLoaded) {
            springLoaded = false;
            showAllApps();
        }
    }

    void exitSpringLoadedDragModeDelayed() {
        handler.postDelayed(this::exitSpringLoadedDragMode, 300);
    }

    /** The page (or the whole home screen) has no free cell for the item. */
    void showOutOfSpaceMessage(boolean hotseat) {
        Toast.makeText(this, hotseat ? R.string.hotseat_out_of_space : R.string.out_of_space, Toast.LENGTH_SHORT).show();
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
        folders.clear();
        appsCustomizeView.mFolderPagedView.removeAllViews();
        hotseat.getLayout().removeAllViewsInLayout();
    }

    @Override
    public void bindScreens(ArrayList<Long> orderedScreenIds) {
        for (Long id : orderedScreenIds) {
            workspace.insertNewWorkspaceScreen(id);
        }
        updateCustomContent();
    }

    /** The news page is left of the home pages while news is on (NewsSettingsActivity). */
    void updateCustomContent() {
        if (Preferences.News.isNewsEnabled() && !workspace.hasCustomContent()) {
            workspace.addCustomContentPage(NewsLayout_.create(this));
        } else if (!Preferences.News.isNewsEnabled() && workspace.hasCustomContent()) {
            workspace.removeCustomContentPage();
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
                View shortcut = createShortcut((AppInfo) item);
                if (((AppInfo) item).intent != null && ((AppInfo) item).intent.getComponent() != null
                        && "com.we.plugin.PluginActivity_".equals(((AppInfo) item).intent.getComponent().getClassName())) {
                    carrierIcon = shortcut;
                }
                workspace.addInScreen(shortcut, item.container, item.screenId, item.cellX, item.cellY, 1, 1);
            } else if (item instanceof FolderInfo) {
                FolderIcon folder = FolderIcon.createIcon(this, getCellLayout(item.container, item.screenId), (FolderInfo) item);
                workspace.addInScreen(folder, item.container, item.screenId, item.cellX, item.cellY, 1, 1);
            } else if (item instanceof FeatureItem.BoosterItem) {
                BoosterIcon icon = BoosterIcon_.create(this);
                boosterIcon = icon;
                icon.setTag(item);
                icon.setTextColor(iconTextColor);
                icon.setTextVisibility(true);
                icon.setOnClickListener(this);
                workspace.addInScreen(icon, item.container, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
            } else if (item.itemType == 1000) {
                ClockWeatherLayout clock = ClockWeatherLayout_.create(this);
                clock.setTag(item);
                // the widget hands a tap on its clock or weather part to this listener (onClick)
                clock.setOnClickListener(this);
                clock.getPresenter().reset();
                clockWeather = clock;
                workspace.addInScreen(clock, item.container, item.screenId, item.cellX, item.cellY, item.spanX, item.spanY);
            } else if (item instanceof AppItemInfo) {
                bindAppWidget((AppItemInfo) item);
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
        for (int i = 0; i < folders.size(); i++) {
            appsCustomizeView.rebuildFolderContent();
        }
    }

    @Override
    public void onPageBoundSynchronously(int page) {
    }

    @Override
    public void finishBindingItems(boolean upgradePath) {
        hotseat.adjustCellSpan();
        // the load bound the icons with no badge: the counts kept in the badge table go on them
        model.observer.onChange(false);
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
            appsCustomizeView.rebuildFolderContent();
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

    static final class WallpaperButtonListener implements View.OnClickListener {
        final Launcher activity;

        WallpaperButtonListener(final Launcher launcher) {
            activity = launcher;
        }

        @Override
        public void onClick(final View v) {
            // Leaves edit mode before opening the wallpaper store.
            activity.workspace.setEditMode(false, -1, true);
            activity.startActivity(new Intent(activity, WallpaperStoreActivity.class));
        }
    }

    static final class SystemSettingsButtonListener implements View.OnClickListener {
        final Launcher activity;

        SystemSettingsButtonListener(final Launcher launcher) {
            activity = launcher;
        }

        @Override
        public void onClick(final View v) {
            // Edit mode is turned off with the third argument true before launching settings, then
            // again with false.
            activity.workspace.setEditMode(false, -1, true);
            activity.startActivity(new Intent("android.settings.SETTINGS"));
            activity.workspace.setEditMode(false, -1, false);
        }
    }

    static final class ThemeButtonListener implements View.OnClickListener {
        final Launcher activity;

        ThemeButtonListener(final Launcher launcher) {
            activity = launcher;
        }

        @Override
        public void onClick(final View v) {
            // Leaves edit mode before opening the theme store.
            activity.workspace.setEditMode(false, -1, true);
            activity.startActivity(new Intent(activity, ThemeStoreActivity.class));
        }
    }

    static final class SettingsButtonListener implements View.OnClickListener {
        final Launcher activity;

        SettingsButtonListener(final Launcher launcher) {
            activity = launcher;
        }

        @Override
        public void onClick(final View v) {
            // Leaves edit mode before starting the settings activity.
            activity.workspace.setEditMode(false, -1, true);
            SettingActivity_.intent(activity).start();
        }
    }

    static final class FeedbackButtonListener implements View.OnClickListener {
        final Launcher activity;

        FeedbackButtonListener(final Launcher launcher) {
            activity = launcher;
        }

        @Override
        public void onClick(final View v) {
            // Leaves edit mode, then opens a feedback mail to the address stored under
            // "feedback.mail".
            activity.workspace.setEditMode(false, -1, true);
            MailUtils.sendMail(activity, Preferences.getString("feedback.mail"));
        }
    }
}
