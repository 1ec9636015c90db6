package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Exposes application wide preferences and passes every change on to the
 * listeners registered through {@link #addListener}.
 * <p/>
 * Call {@link #init(android.content.Context)} once before using the instance based helpers.
 */
public final class Preferences {

    private static Preferences instance;
    private static final Object lock = new Object();

    /**
     * List of preference change listeners
     */
    public static ArrayList<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

    /**
     * Generic global SharedPreferenceChangeListener which passes along any
     * SharedPreference change to any listeners added through addListener.
     */
    public static SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Listeners are called in list order. An exception from one is swallowed so
                    // the rest still run.
                    synchronized (lock) {
                        for (int i = 0; i < listeners.size(); i++) {
                            try {
                                SharedPreferences.OnSharedPreferenceChangeListener listener = listeners.get(i);
                                if (listener != null)
                                    listener.onSharedPreferenceChanged(sharedPreferences, key);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            };

    private String versionName;
    private int versionCode;

    /**
     * Add a preference change listener
     */
    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Duplicates are skipped by equals, so a listener added twice is still called once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a preference change listener
     */
    public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }


    /**
     * Initialize preferences with context
     */
    public static synchronized void init(Context context) {
        // A second call throws. The listener is kept in a static field because SharedPreferences
        // holds registered listeners only weakly.
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        getPreferences().registerOnSharedPreferenceChangeListener(sharedPreferenceListener);
        Preferences.instance = new Preferences(context);
    }


    /**
     * Return the initialized singleton instance of this class
     */
    public static synchronized Preferences getInstance() {
        // Throws until init has run, and never returns null.
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Safe wrapper for retrieving a string preference
     */
    public static String getString(String key) {
        // A missing key yields "". DefaultConfigLoader relies on this through TextUtils.isEmpty.
        return Preferences.getString(key, "");
    }

    /**
     * Get the application's shared preferences
     */
    public static SharedPreferences getPreferences() {
        App.init();
        // Every reader and writer in this class uses this one file in MODE_PRIVATE.
        return App.context.getSharedPreferences("com.talrolor.launcher.prefs", Context.MODE_PRIVATE);
    }

    /**
     * Safe wrapper for retrieving a string preference
     */
    public static String getString(String key, String defaultValue) {
        String value = defaultValue;

        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            value = preferences.getString(key, defaultValue);
        }

        return value;
    }

    /**
     * Safe wrapper for saving a string preference
     */
    public static void putString(String key, String value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // commit writes on the calling thread, so a following getString sees the new value.
            editor.commit();
        }
    }

    /**
     * Safe wrapper for retrieving a boolean preference
     */
    public static boolean getBoolean(String key) {
        return Preferences.getBoolean(key, false);
    }

    /**
     * Safe wrapper for retrieving a boolean preference
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;

        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            value = preferences.getBoolean(key, defaultValue);
        }

        return value;
    }

    /**
     * Safe wrapper for saving a boolean preference in the background
     */
    public static void putBoolean(final String key, final boolean value) {
        // Written on BackgroundHandler, so a getBoolean right after this call may still return
        // the old value.
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getPreferences();
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Safe wrapper for saving an integer preference
     */
    public static void putInt(String key, int value) {
        // Unlike putBoolean and putLong, this commits before returning.
        putIntSync(key, value);
    }

    /**
     * Safe wrapper for saving an integer preference on the calling thread
     */
    public static void putIntSync(final String key, final int value) {
        // The Runnable is run directly, not queued, so the commit happens on the calling thread.
        new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getPreferences();
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(key, value);
                    editor.commit();
                }
            }
        }.run();
    }

    /**
     * Removal is queued on BackgroundHandler, so the key may still be readable right after this
     * call.
     */
    public static void remove(final String key) {
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getPreferences();
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove(key);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Safe wrapper for retrieving a integer preference
     */
    public static int getInt(String key) {
        // Throws IllegalStateException before init. The two-argument getInt does not check this.
        Preferences.getInstance();
        return Preferences.getInt(key, 0);
    }

    /**
     * Safe wrapper for retrieving a integer preference
     */
    public static int getInt(String key, int defaultValue) {
        int value = defaultValue;
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            value = preferences.getInt(key, defaultValue);
        }

        return value;
    }

    /**
     * Safe wrapper for saving a long preference in the background
     */
    public static void putLong(final String key, final long value) {
        // Written on BackgroundHandler, so the new value may not be visible right after this
        // call.
        BackgroundHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = getPreferences();
                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong(key, value);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Safe wrapper for retrieving a long preference
     */
    public static long getLong(String key) {
        return getLong2(key);
    }

    /**
     * Safe wrapper for retrieving a long preference
     */
    public static long getLong2(String key) {
        // A missing key reads as 0.
        long value = 0;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            value = prefs.getLong(key, 0);
        }
        return value;
    }

    /**
     * Private constructor used to build initialized singleton
     */
    private Preferences(Context context) {
        // If the package lookup fails, versionName stays null and versionCode stays 0.
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            this.versionName = info.versionName;
            this.versionCode = info.versionCode;
        }
    }

    /**
     * Throws before init.
     */
    public static int getVersionCode() {
        return getInstance().versionCode;
    }

    public static String getVersionName() {
        return getInstance().versionName;
    }

    public static final class Workspace {
        public static final class SearchSetting {
            private static final String SEARCH_ENABLED = "android:cyber/workspace.search.enable";

            /**
             * Check if search is enable or not
             */
            public static boolean isSearchEnabled() {
                // Goes through getInstance, so it throws before init. Defaults to false when the
                // key is unset.
                return Preferences.getInstance().getBoolean(SEARCH_ENABLED, false);
            }

            /**
             * Change search enable/disable
             */
            public static void setSearchEnabled(boolean isEnable) {
                Preferences.getInstance().putBoolean(SEARCH_ENABLED, isEnable);
            }
        }
    }

    public static final class News {

        private static final String NEWS_NEW_ENABLED = "android:cyber/news.enable";
        private static final String NEWS_ENABLED = "android:cyber/news";

        /**
         * Check news enable preference is new version
         */
        public static boolean isNewsEnabled() {
            // Defaults to true when the key is unset, and throws before init.
            return Preferences.getInstance().getBoolean(NEWS_NEW_ENABLED, true);
        }

        public static boolean isNewsEnabledCompat() {
            // getInstance throws before init instead of returning null.
            return Preferences.getInstance() == null ? true : Preferences.getInstance().getBoolean(NEWS_ENABLED, true);
        }

        /**
         * Change news enable preference
         */
        public static void setNewsEnabled(boolean enable) {
            if (Preferences.getInstance() != null) {
                Preferences.getInstance().putBoolean(NEWS_ENABLED, enable);
            }
        }
    }
}
