/*
 * Returns the images folder inside the app's cache directory, creating it and any missing parents
 * first.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** Where downloaded game images are kept. */
public final class CacheDirs {
    private CacheDirs() {
    }

    public static File get(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }
}
