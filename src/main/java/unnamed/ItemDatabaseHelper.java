/*
 * Caches a title and an icon bitmap per ComponentName, so each is built once until remove or flush
 * drops it; the cache methods are synchronized on the instance, and cacheLocked runs under that
 * lock. An icon comes first from the applied theme's AppIconStore, then from the package manager.
 * Labels can be shared between calls through a caller's labelCache. Built-in entries go through
 * loadTitleFromName, which falls back to defaultBitmap.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.we.launcher.LauncherModel;

import java.util.HashMap;

/**
 * The icon cache: title and icon bitmap per activity, made once from the package manager or from
 * the icon store of the applied theme.
 */
public class ItemDatabaseHelper {
    private final Context context;
    private final PackageManager packageManager;
    private final HashMap<ComponentName, CacheEntry> cache = new HashMap<>();
    private final Bitmap defaultBitmap;

    public ItemDatabaseHelper(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        // Built once from the system default app icon, and reused by every built-in entry whose
        // named icon cannot be loaded.
        defaultBitmap = IconUtils.createIconBitmap(getDefaultIcon(), context, true);
    }

    public Drawable getDefaultIcon() {
        return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon);
    }

    public Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d = null;
        try {
            d = resources.getDrawable(iconId, null);
        } catch (Resources.NotFoundException e) {
        }
        // Falls back to the system default app icon when the id is not found or the drawable comes
        // back null.
        return d != null ? d : Resources.getSystem().getDrawable(android.R.mipmap.sym_def_app_icon, null);
    }

    public synchronized Bitmap getIcon(ComponentName component, ResolveInfo info, HashMap<Object, CharSequence> labelCache) {
        if (component == null || info == null) {
            return null;
        }
        // With either argument null it returns null and leaves the cache untouched; otherwise a
        // miss is filled and kept.
        return cacheLocked(component, info, labelCache).icon;
    }

    public synchronized void loadTitleAndIcon(AppInfo app, ResolveInfo info, HashMap<Object, CharSequence> labelCache) {
        CacheEntry entry = cacheLocked(app.componentName, info, labelCache);
        app.title = entry.title;
        app.iconBitmap = entry.icon;
    }

    /** For built-in entries: the given title, and the icon named by the entry's iconResource. */
    public synchronized void loadTitleFromName(AppInfo app, String title, HashMap<Object, CharSequence> labelCache) {
        // On a hit the stored icon is kept and only the title is replaced, so a changed
        // iconResource has no effect until remove or flush drops the entry.
        CacheEntry entry = cache.get(app.componentName);
        if (entry == null) {
            entry = new CacheEntry();
            if (app.iconResource != null) {
                entry.icon = loadNamedIcon(app.iconResource.packageName, app.iconResource.resourceName);
            }
            if (entry.icon == null) {
                entry.icon = defaultBitmap;
            }
            cache.put(app.componentName, entry);
        }
        entry.title = title;
        app.title = title;
        app.iconBitmap = entry.icon;
    }

    public synchronized void remove(ComponentName component) {
        cache.remove(component);
    }

    public synchronized void flush() {
        cache.clear();
    }

    private CacheEntry cacheLocked(ComponentName component, ResolveInfo info, HashMap<Object, CharSequence> labelCache) {
        CacheEntry entry = cache.get(component);
        if (entry == null) {
            entry = new CacheEntry();
            // labelCache is keyed by the component LauncherModel.getComponentName derives from
            // info, not by the component argument that keys this cache.
            ComponentName key = LauncherModel.getComponentName(info);
            if (labelCache != null && labelCache.containsKey(key)) {
                // A hit reuses a label stored by an earlier call with the same map instead of
                // asking the package manager again.
                entry.title = labelCache.get(key).toString();
            } else {
                entry.title = info.loadLabel(packageManager).toString();
                if (labelCache != null) {
                    labelCache.put(key, entry.title);
                }
            }
            // The theme's icon wins; the app's own icon from the package manager is used only when
            // the theme yields null.
            entry.icon = loadThemedIcon(component);
            if (entry.icon == null) {
                entry.icon = IconUtils.createIconBitmap(info.loadIcon(packageManager), context, true);
            }
            cache.put(component, entry);
        }
        return entry;
    }

    /** The applied theme's icon: a named drawable at icon store version 0, a stored bitmap at 1. */
    private Bitmap loadThemedIcon(ComponentName component) {
        AppIconStore store = AppIconStore.instance;
        if (store == null || store.iconDb == null) {
            return null;
        }
        // At version 1 the store holds a bitmap per component, redrawn through createIconDrawable
        // and createIconBitmap; any other version is read as a package and resource name per
        // component.
        if (store.iconDb.getVersion() == 1) {
            Bitmap stored = store.getIconBitmap(component);
            return stored == null ? null : IconUtils.createIconBitmap(IconUtils.createIconDrawable(stored), context, true);
        }
        IconInfo iconInfo = store.getIconInfo(component);
        return iconInfo == null ? null : loadNamedIcon(iconInfo.packageName, iconInfo.resourceName);
    }

    private Bitmap loadNamedIcon(String packageName, String resourceName) {
        try {
            Resources resources = packageName.equals(context.getPackageName()) ? context.getResources()
                : packageManager.getResourcesForApplication(packageName);
            // Tries drawable, then mipmap; getIdentifier returns 0 when no such resource exists,
            // and that ends in null.
            int id = resources.getIdentifier(resourceName, "drawable", packageName);
            if (id == 0) {
                id = resources.getIdentifier(resourceName, "mipmap", packageName);
            }
            return id == 0 ? null : IconUtils.createIconBitmap(resources.getDrawable(id, null), context, true);
        } catch (Exception e) {
            return null;
        }
    }

    private static final class CacheEntry {
        Bitmap icon;
        String title;
    }
}
