package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * The theme files being downloaded by the system's DownloadManager: each download id's result, and the
 * id of each download URL. When the system says a download is complete, its result gets the local file
 * URI and completes, or fails.
 */
public final class ThemeDownloadManager {
    /** The public folder (in external storage) where theme files are downloaded: a standard one, as Android asks. */
    public static final String themeDirectory = Environment.DIRECTORY_DOWNLOADS;

    private static ThemeDownloadManager instance;

    public final Context context;
    public DownloadManager downloadManager;
    public final Map<Long, ResultSubject> downloads = new HashMap<>();
    public final Map<String, Long> downloadIds = new HashMap<>();

    public static synchronized ThemeDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeDownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    private ThemeDownloadManager(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    void onDownloadComplete(long id) {
        ResultSubject result = downloads.remove(id);
        if (result == null) {
            return;
        }
        downloadIds.values().remove(id);
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        String localUri = null;
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL) {
                localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            }
        }
        if (localUri == null) {
            result.onError(new IllegalStateException("download " + id + " failed"));
        } else {
            result.onNext(localUri);
            result.onCompleted();
        }
    }
}
