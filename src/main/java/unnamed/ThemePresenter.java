/*
 * Drives a theme detail screen: it reads the ThemeInfo passed in the intent, picks the action
 * button from the theme's type and its install or download status, and on the button's action
 * installs, downloads or applies the theme. The state field records that choice and applyTheme
 * branches on it, so reset must run after attachView and before applyTheme. Type 1 themes are
 * separate apps; type 2 themes are files fetched with the system DownloadManager, whose result
 * subjects are kept in ThemeDownloadManager so a reopened screen can resubscribe. Applying crops a
 * wallpaper bitmap to the target size and records the applied package in Preferences.
 */
package unnamed;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.launcher.Launcher;
import com.we.utils.http.IApiRequest;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public final class ThemePresenter implements ThemeDetailView {
    /**
     * Permission request subscription from applyTheme; cancelled in destroy.
     */
    Subscription subscription;
    /**
     * Set when reset resubscribes to a running download; an earlier one is cancelled first, and
     * destroy cancels it too.
     */
    Subscription downloadSubscription;
    ThemeApplyView view;
    IApiRequest api;
    ThemeInfo theme;
    /**
     * 0 means install or download is offered, 1 a download is running, 2 apply is offered, 3 the
     * theme is already applied. Set by reset and the download callbacks, read by applyTheme.
     */
    int state = 0;

    /**
     * Expects the ThemeInfo under the "data" extra; the cast throws if another type is stored
     * there.
     */
    public ThemePresenter(Intent intent) {
        theme = (ThemeInfo) intent.getSerializableExtra("data");
    }

    /**
     * Shows the theme, sends a theme_download request on a background executor, then chooses state
     * and button. For type 1 the choice depends on whether the package is installed and whether it
     * matches the applied-package preference; for type 2 on whether the theme file exists in the
     * public theme directory and whether a download for its URL is still tracked. Any other type
     * leaves state and button untouched.
     */
    @Override
    public final void reset() {
        view.showData(theme);
        ApiClient.getExecutors().executorService().execute(new Runnable() {
            @Override
            public final void run() {
                // Runs on the shared executor, off the caller's thread.
                api = ApiClient.createRetrofit("http://api.themes.example/mapi/").create(IApiRequest.class);
                ThemePresenter presenter = ThemePresenter.this;
                Map<String, Object> map = new HashMap<>();
                map.put("method", "theme_download");
                map.put("themeid", String.valueOf(presenter.theme.id));
                presenter.api.getThemeV2(ApiParams.addCommonParams(map));
            }
        });
        App.getInstance();
        final Context context = App.context;
        if(theme.type==1){
            if (!(PackageChecker.isPackageInstalled(context, theme.packageName))) {
                this.state = 0;
                this.view.showActionButton(-26624, R.string.theme_install, true);
            }
            else {
                // With nothing stored the default is this app's own package, so a type 1 theme
                // whose package is this app shows as applied.
                if (Preferences.getString("THEME_PACKAGE_NAME_CREATED", context.getPackageName()).equals(this.theme.packageName)) {
                    this.state = 3;
                    this.view.showActionButton(-8947849, R.string.theme_applied, false);
                }
                else {
                    this.state = 2;
                    this.view.showActionButton(-26624, R.string.theme_apply, true);
                }
            }
        }else if(theme.type == 2){
            String publicThemeName = themeFileName(theme.name);
            File pathThemeDirectory = Environment.getExternalStoragePublicDirectory(ThemeDownloadManager.themeDirectory);
            File publicTheme = new File(pathThemeDirectory,publicThemeName);
            // An existing file may still be downloading: while its URL is tracked in downloadIds
            // the presenter resubscribes and shows downloading instead of offering apply.
            if(publicTheme.exists()){
                if (ThemeDownloadManager.getInstance(context).downloadIds.containsKey(WallpaperUtils.getDownloadUrl(this.theme.packageName))) {
                    ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(context);
                    final String key = WallpaperUtils.getDownloadUrl(this.theme.packageName);
                    // The DownloadManager service is fetched lazily on first use.
                    if (downloadManager.downloadManager == null) {
                        downloadManager.downloadManager = (DownloadManager) downloadManager.context.getSystemService("download");
                    }
                    // Finds the subject through the download id stored for this URL; if no subject
                    // is kept for that id, nothing is subscribed but the button still shows
                    // downloading.
                    ResultSubject subject = downloadManager.downloads.get(downloadManager.downloadIds.get(key).longValue());
                    if(subject !=null){
                        // Same handling as in downloadTheme: on completion the theme row is
                        // inserted into the downloaded-theme table and apply is offered; on error
                        // the file is deleted; each emitted value is a file URI that becomes
                        // localPath.
                        final Subscriber ss = new Subscriber() {
                            @Override
                            public void onCompleted() {
                                ThemePresenter presenter = ThemePresenter.this;
                                presenter.state = 2;
                                ContentValues values = new ContentValues();
                                theme.write(values);
                                context.getContentResolver().insert(LauncherUris.ThemeUris.downloadedTheme,values);
                                if(presenter.view!=null){
                                    presenter.view.showActionButton(-26624, R.string.theme_apply, true);
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                error.printStackTrace();
                                if (view != null) {
                                    view.showError(104);
                                }
                                File file = new File(WallpaperUtils.getPublicPath(themeFileName(theme.name)));
                                file.delete();
                            }

                            @Override
                            public void onNext(Object result) {
                                String path = (String) result;
                                try {
                                    URI uri = new URI(path);
                                    theme.localPath = new File(uri).getAbsolutePath();
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Only one download subscription is kept, so one left from an earlier
                        // reset is cancelled first.
                        if (this.downloadSubscription != null) {
                            this.downloadSubscription.unsubscribe();
                        }
                        this.downloadSubscription = ss;
                        subject.subscribe(ss);
                    }
                    this.state = 1;
                    this.view.showActionButton(-8947849, R.string.theme_downloading, false);
                }else {
                    if (Preferences.getString("THEME_PACKAGE_NAME_CREATED", context.getPackageName()).equals(this.theme.packageName)) {
                        this.state = 3;
                        this.view.showActionButton(-8947849, R.string.theme_applied, false);
                    } else {
                        this.state = 2;
                        // A finished, unapplied file gets its public path as localPath, which
                        // applyTheme later copies from.
                        this.theme.localPath = WallpaperUtils.getPublicPath(themeFileName(this.theme.name));
                        this.view.showActionButton(-26624, R.string.theme_apply, true);
                    }
                }
            }else {
                this.state=0;
                this.view.showActionButton(-26624,R.string.theme_download,true);
            }
        }
    }

    /**
     * Builds the stored file name from the theme name, turning spaces and both slash kinds into
     * underscores so the name adds no path segments, e.g. "Neon City/Blue" becomes
     * "Neon_City_Blue.cybertheme". Throws if the name is null.
     */
    private static String themeFileName(String themeName) {
        return themeName.replace(" ", "_").replace('/', '_').replace('\\', '_') + ".cybertheme";
    }

    /**
     * Enqueues the theme file with the system DownloadManager into the public theme directory,
     * then keeps a new ResultSubject for the returned download id and subscribes to it. Its
     * callbacks check view for null because they may fire after destroy has cleared it.
     */
    final void downloadTheme(final Context context){
        ThemeDownloadManager downloadManager = ThemeDownloadManager.getInstance(context);
        String packageTheme = this.theme.packageName;
        final String key = WallpaperUtils.getDownloadUrl(packageTheme);
        final String fileName = themeFileName(this.theme.name);
        DownloadManager.Request Request = new DownloadManager.Request(Uri.parse(key));
        Request.setMimeType("*/*");
        Request.setDestinationInExternalPublicDir(ThemeDownloadManager.themeDirectory, fileName);
        Request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        if (downloadManager.downloadManager == null) {
            downloadManager.downloadManager = (DownloadManager) downloadManager.context.getSystemService("download");
        }
        long id = downloadManager.downloadManager.enqueue(Request);
        ResultSubject subject = ResultSubject.create();
        // downloads holds the subject by download id, and downloadIds maps the URL back to that id
        // so reset can find a running download.
        downloadManager.downloads.put(id, subject);
        downloadManager.downloadIds.put(key, id);
        final Subscriber observer = new Subscriber() {
            @Override
            public void onCompleted() {
                ThemePresenter presenter = ThemePresenter.this;
                presenter.state = 2;
                ContentValues values = new ContentValues();
                theme.write(values);
                // Records the finished theme in the downloaded-theme table with the columns
                // ThemeInfo.write fills.
                context.getContentResolver().insert(LauncherUris.ThemeUris.downloadedTheme,values);
                if(presenter.view!=null){
                    presenter.view.showActionButton(-26624, R.string.theme_apply, true);
                }
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                if (view != null) {
                    view.showError(104);
                }
                // Deletes the file so a later reset does not find it and offer apply.
                File file = new File(WallpaperUtils.getPublicPath(themeFileName(theme.name)));
                file.delete();
            }

            @Override
            public void onNext(Object result) {
                String path = (String) result;
                try {
                    URI uri = new URI(path);
                    theme.localPath = new File(uri).getAbsolutePath();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
        subject.subscribe(observer);
    }

    /**
     * Cancels both subscriptions and drops the view; callbacks that run afterwards see a null
     * view.
     */
    @Override
    public final void destroy() {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
        if (this.downloadSubscription != null) {
            this.downloadSubscription.unsubscribe();
        }
        this.view = null;
    }

    @Override
    public final void attachView(ContentView<ThemeInfo> view) {
        this.view = (ThemeApplyView)view;
    }

    /**
     * Stores the target wallpaper size, or removes both keys when either side is 0, then notifies
     * the view. It is called from the background apply tasks, so onSizeChanged runs on that
     * executor thread.
     */
    protected final void saveWallpaperSize(int width, int height) {
        if (width != 0 && height != 0) {
            Preferences.getInstance();
            Preferences.putIntSync("wallpaper.width", width);
            Preferences.getInstance();
            Preferences.putIntSync("wallpaper.height", height);
        } else {
            Preferences.getInstance();
            Preferences.remove("wallpaper.width");
            Preferences.getInstance();
            Preferences.remove("wallpaper.height");
        }

        this.view.onSizeChanged();
    }

    @Override
    public final void applyTheme() {
        if(this.theme.type==2){
            App.getInstance();
            RxPermissions permissions = RxPermissions.getInstance(App.context);
            // ensure turns the single trigger value into a Boolean that is true only if both
            // permissions are granted; false leads to no action.
            Observable observable = Observable.just(Boolean.valueOf(true))
                    .compose(permissions.ensure("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"));
            this.subscription = observable.subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable error) {
                }

                @Override
                public void onNext(Object granted) {
                    if (((Boolean) granted).booleanValue()) {
                        if (state == 0) {
                            App.getInstance();
                            final Context context = App.context;
                            // A second, write-only request is made only while write permission is
                            // still missing; 0 is PERMISSION_GRANTED.
                            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                                RxPermissions writePermission = RxPermissions.getInstance(context);
                                subscription = Observable.just(Boolean.valueOf(true))
                                        .compose(writePermission.ensure(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}))
                                        .subscribe(new Action1() {
                                            @Override
                                            public final void call(Object allowed) {
                                                if (((Boolean) allowed).booleanValue()) {
                                                    downloadTheme(context);
                                                } else {
                                                    view.showError(103);
                                                }
                                            }
                                        });
                            } else {
                                downloadTheme(context);
                            }

                            // The button switches to downloading at once, without waiting for that
                            // second answer.
                            view.showActionButton(-8947849, R.string.theme_downloading, false);
                        } else if (state == 2) {
                            // The attached view is used as the activity for the database, the icon
                            // store and the wallpaper service.
                            final BaseActivity activity = (BaseActivity) view;
                            BitmapUtil.init();
                            DatabaseManager.init(activity);
                            DatabaseManager databaseManager = DatabaseManager.getInstance();
                            // Drops the current icons database before the theme's one is opened.
                            databaseManager.deleteDatabase("icons");
                            File themeFile = new File(theme.localPath);
                            new StringBuilder("applyFromDir: ").append(themeFile);
                            AppIconStore iconStore = AppIconStore.instance;
                            SQLiteDatabase database;
                            // Open the icon database, copying it from the theme file first if needed
                            openDatabase:
                            {
                                // Reuses an icons database that is already open. Otherwise the
                                // theme file is copied to the database path when the copied flag
                                // is unset or the file is missing, and the flag is set; failing to
                                // create the directory or to copy leaves database null, which is
                                // still passed to iconStore.init.
                                if (databaseManager.databases.get("icons") != null) {
                                    database = databaseManager.databases.get("icons");
                                } else if (databaseManager.context == null) {
                                    database = null;
                                } else {
                                    String databaseDir = DatabaseManager.getDatabaseDir(databaseManager.context);
                                    String databasePath = DatabaseManager.getDatabasePath(databaseManager.context, "icons");
                                    File databaseFile = new File(databasePath);
                                    SharedPreferences preferences = databaseManager.context.getSharedPreferences(DatabaseManager.class.toString(), Context.MODE_PRIVATE);
                                    if (!preferences.getBoolean("icons", false) || !databaseFile.exists()) {
                                        File directory = new File(databaseDir);
                                        if (!directory.exists() && !directory.mkdirs()) {
                                            database = null;
                                            break openDatabase;
                                        }
                                        if (!DatabaseManager.copyFile(themeFile, databasePath)) {
                                            database = null;
                                            break openDatabase;
                                        }
                                        preferences.edit().putBoolean("icons", true).commit();
                                    }
                                    // Opens the copied file and caches the handle under icons so
                                    // later calls reuse it.
                                    database = SQLiteDatabase.openDatabase(databasePath, (SQLiteDatabase.CursorFactory) null, 16);
                                    if (database != null) {
                                        databaseManager.databases.put("icons", database);
                                    }
                                }
                            }

                            iconStore.init(activity, database);
                            // Wallpaper work runs off the calling thread; the finally block
                            // records the applied package and path and sends the applied action
                            // even when the wallpaper step fails.
                            ApiClient.getExecutors().executorService().execute(new Runnable() {
                                @Override
                                public final void run() {
                                    Cursor cursor = null;
                                    WallpaperManager wallpaperManager = (WallpaperManager) activity.getSystemService("wallpaper");
                                    try {
                                        // The row whose cn is cyber_wallpaper holds the image as a
                                        // blob in rn.
                                        cursor = AppIconStore.instance.iconDb.query("icons", (String[]) null, "cn='cyber_wallpaper'", (String[]) null, (String) null, (String) null, (String) null);
                                        int nameColumn = cursor.getColumnIndex("cn");
                                        int blobColumn = cursor.getColumnIndex("rn");

                                        while (cursor.moveToNext()) {
                                            String iconName = cursor.getString(nameColumn);
                                            byte[] blob = cursor.getBlob(blobColumn);
                                            if (iconName.equals("cyber_wallpaper")) {
                                                Bitmap bitmap = BitmapUtil.decode(blob);
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                boolean landscape = false;
                                                // A square image counts as landscape.
                                                if (width >= height) {
                                                    landscape = true;
                                                }

                                                int[] size = new int[2];
                                                view.readWallpaperSize(size);
                                                int targetHeight;
                                                int targetWidth;
                                                if (landscape) {
                                                    // Landscape images get a wide target: twice the
                                                    // reported width, but at least the height. E.g. size
                                                    // 1080x1920 gives targetWidth max(2160, 1920) = 2160
                                                    // and targetHeight 1920.
                                                    targetWidth = Math.max((int) ((float) size[0] * 2.0f), size[1]);
                                                    targetHeight = size[1];
                                                } else {
                                                    targetWidth = size[0];
                                                    targetHeight = size[1];
                                                }

                                                saveWallpaperSize(targetWidth, targetHeight);
                                                // Scales to cover: the larger ratio makes both sides
                                                // reach the target, and the overflow is split
                                                // evenly. E.g. a 4000x2000 image to 2160x1920 gives
                                                // scale max(0.54, 0.96) = 0.96, a scaled size of
                                                // 3840x1920, offsetX (3840 - 2160) / 2 = 840 and
                                                // offsetY 0.
                                                float scale = Math.max((float) targetWidth * 1.0f / (float) width, (float) targetHeight * 1.0f / (float) height);
                                                int offsetX = (int) (((float) width * scale - (float) targetWidth) / 2.0f);
                                                int offsetY = (int) (((float) height * scale - (float) targetHeight) / 2.0f);
                                                // Only an image already at exactly the target size
                                                // is set as is; anything else goes through
                                                // cropBitmap.
                                                if (offsetX == 0 && offsetY == 0 && scale == 1.0f) {
                                                    wallpaperManager.setBitmap(bitmap);
                                                    bitmap.recycle();
                                                } else {
                                                    Bitmap cropped = WallpaperUtils.cropBitmap(bitmap, width, height, offsetX, offsetY, targetWidth, targetHeight, bitmap.getConfig());
                                                    wallpaperManager.setBitmap(cropped);
                                                    cropped.recycle();
                                                    bitmap.recycle();
                                                }
                                                // Only the first matching row is used.
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (cursor != null) {
                                            cursor.close();
                                        }

                                        // reset compares THEME_PACKAGE_NAME_CREATED with a theme's
                                        // package to show the applied state.
                                        Preferences.putString("THEME_PACKAGE_NAME_CREATED", theme.packageName);
                                        Preferences.putString("THEME_RESOURCE_NAME_CREATED", theme.localPath);
                                        Launcher.sendAction(activity, "android.intent.action.APPLIED");
                                    }
                                }
                            });
                            // Set right away, before the background task finishes.
                            view.showActionButton(-8947849, R.string.theme_applying, false);
                            view.setLoading(true);
                        }
                    }

                }
            });
        }
        else if(theme.type==1){
            if(state==0){
                try {
                    // Tries the market: scheme first and falls back to the web store page when no
                    // app handles it; NEW_TASK is needed because the start comes from the
                    // application context.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.theme.packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance();
                    App.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.theme.packageName));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getInstance();
                    App.context.startActivity(intent2);
                }
            }else if(state==2){
                final BaseActivity activity = (BaseActivity) view;
                view.setLoading(true);
                ApiClient.getExecutors().executorService().execute(new Runnable() {
                    @Override
                    public final void run() {
                        WallpaperManager wallpaperManager = (WallpaperManager) activity.getSystemService("wallpaper");
                        PackageManager packageManager = activity.getPackageManager();

                        try {
                            Resources resources = packageManager.getResourcesForApplication(theme.packageName);
                            if (resources != null) {
                                Bitmap bitmap = null;
                                // This app's own package uses its bundled drawable; any other
                                // theme app must expose a drawable named cyber_wallpaper.
                                if (theme.packageName.equals("com.talrolor.launcher")) {
                                    bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cyber_wallpaper);
                                } else {
                                    int identifier = resources.getIdentifier("cyber_wallpaper", "drawable", theme.packageName);
                                    if (identifier > 0) {
                                        BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(identifier);
                                        bitmap = drawable.getBitmap();
                                    }
                                }

                                // Without an image the user sees an error toast on the UI thread,
                                // and the return skips the apply broadcast.
                                if (bitmap == null) {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(activity, R.string.theme_apply_error, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    view.setLoading(false);
                                    return;
                                }

                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                boolean landscape = false;
                                if (width >= height) {
                                    landscape = true;
                                }

                                int[] size = new int[2];
                                view.readWallpaperSize(size);
                                int targetHeight;
                                int targetWidth;
                                // Same sizing and cropping as for downloaded themes.
                                if (landscape) {
                                    targetWidth = Math.max((int) ((float) size[0] * 2.0f), size[1]);
                                    targetHeight = size[1];
                                } else {
                                    targetWidth = size[0];
                                    targetHeight = size[1];
                                }

                                saveWallpaperSize(targetWidth, targetHeight);
                                float scale = Math.max((float) targetWidth * 1.0f / (float) width, (float) targetHeight * 1.0f / (float) height);
                                int offsetX = (int) (((float) width * scale - (float) targetWidth) / 2.0f);
                                int offsetY = (int) (((float) height * scale - (float) targetHeight) / 2.0f);
                                if (offsetX == 0 && offsetY == 0 && scale == 1.0f) {
                                    wallpaperManager.setBitmap(bitmap);
                                    bitmap.recycle();
                                } else {
                                    Bitmap cropped = WallpaperUtils.cropBitmap(bitmap, width, height, offsetX, offsetY, targetWidth, targetHeight, bitmap.getConfig());
                                    wallpaperManager.setBitmap(cropped);
                                    cropped.recycle();
                                    bitmap.recycle();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Sent even if loading or setting the wallpaper threw; it names
                        // ThemeReceiver as an explicit component and carries the package and the
                        // icons resource name.
                        Intent intent = new Intent("android.intent.action.APPLY");
                        intent.setClassName("com.talrolor.launcher", "com.we.launcher.ThemeReceiver");
                        intent.putExtra("packageName", theme.packageName);
                        intent.putExtra("resourceName", "icons");
                        activity.sendBroadcast(intent);
                    }
                });
                // Both calls run right away, while the background task may still be working.
                this.view.showActionButton(-8947849, R.string.theme_applying, false);
                this.view.setLoading(true);
            }
        }
    }

}
