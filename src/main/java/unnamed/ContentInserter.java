package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class ContentInserter {

    /**
     * Insert Values in a Background Thread using a given Content Provider.
     * @param context Provide context
     * @param uri Content provider URI
     * @param writer Write implementation
     */
    public static void insertValues(final Context context, final Uri uri, final ContentValuesWriter writer) {
        // write also runs on the background thread, so the writer must not rely on the caller's
        // thread.
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                ContentValues values = new ContentValues();
                ContentResolver resolver = context.getContentResolver();
                writer.write(values);
                try {
                    // Insert failures are swallowed, so callers never learn whether the row was
                    // written.
                    resolver.insert(uri, values);
                } catch (Exception e) {

                }
            }
        };
        BackgroundHandler.getInstance().post(task);
    }
}
