package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps of the applied theme: decodes stored icons, and holds the folder background, which a
 * theme's icon store (version 1) may carry as the bitmap of component folderBackground.
 */
public final class BitmapUtil {
    public static IconBitmap folderBackground = new IconBitmap(null);

    private BitmapUtil() {
    }

    public static void init() {
        init(App.context);
    }

    /** Reloads the folder background from the icon store; none when the store has no such icon. */
    public static void init(Context context) {
        Bitmap background = null;
        AppIconStore store = AppIconStore.instance;
        if (store != null && store.iconDb != null && store.iconDb.getVersion() == 1) {
            background = store.getIconBitmap(new android.content.ComponentName(context.getPackageName(), "folderBackground"));
        }
        folderBackground = new IconBitmap(background);
    }

    public static Bitmap decode(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
