package unnamed;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;

import com.we.launcher.LauncherModel;
import com.we.launcher.LauncherProvider;

/**
 * The process-wide state of the launcher. context is set by LauncherApplication.onCreate; the grid,
 * the icon cache and the model are made on first use of getInstance, which registers the model for
 * package and badge changes.
 */
public final class App {
    public static Context context;
    private static App instance;

    public final Grid grid;
    public final ItemDatabaseHelper databaseHelper;
    public final LauncherModel model;
    /** The model as the receiver of package, locale and configuration broadcasts. */
    public final LauncherModel receiver;
    /** Watches the favorites table. */
    public final ContentObserver contentObserver;
    /** Drop targets keep their labels in landscape too. */
    public boolean showLandscapeLabels;

    public static synchronized App getInstance() {
        if (instance == null) {
            init();
            instance = new App();
        }
        return instance;
    }

    /** Checks that the application context is there; everything in App reads it. */
    public static void init() {
        if (context == null) {
            throw new IllegalStateException("App.context is not set: LauncherApplication.onCreate has not run");
        }
    }

    public static LauncherProvider getLauncherProvider() {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(LauncherProvider.AUTHORITY);
        try {
            return (LauncherProvider) client.getLocalContentProvider();
        } finally {
            client.close();
        }
    }

    private App() {
        grid = new Grid();
        grid.profile = new DeviceProfile(context);
        grid.config = new AppConfig(grid.profile);
        databaseHelper = new ItemDatabaseHelper(context);
        model = new LauncherModel(this, databaseHelper, AppFilter.createFilter(null));
        receiver = model;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("android.search.action.GLOBAL_SEARCH_ACTIVITY_CHANGED");
        filter.addAction("android.search.action.SEARCHABLES_CHANGED");
        context.registerReceiver(receiver, filter);
        context.getContentResolver().registerContentObserver(BadgeProvider.Badges.CONTENT_URI, true, model.observer);
        contentObserver = new ContentObserver(new Handler()) {
        };
        context.getContentResolver().registerContentObserver(ActivityNames.Favorites.CONTENT_URI, true, contentObserver);
    }

    /** The grid of this device: its profile, and the sizes the views lay out with. */
    public static final class Grid {
        public DeviceProfile profile;
        public AppConfig config;
    }
}
