package unnamed;

import android.content.Context;

import java.io.File;

/** Where downloaded images that should outlive the cache are kept. */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static File getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }
}
