/*
 * Fetches one image over HTTP on a new thread named image-download, decodes it with BitmapFactory,
 * and posts the outcome through MainThreadRunner, so the ImageCallback runs there and not on the
 * worker. The URL goes through ServerSetting.rewrite before it is opened. The static saveBitmap is
 * separate: it compresses a bitmap to a file on the caller's own thread and reports through a
 * DownloadListener.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image (from the server the server setting names, if set) on a thread of its own and hands the bitmap, or the error, to its callback on the
 * main thread; saves bitmaps to files.
 */
public final class ImageDownloader {
    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onError(DownloadError error);
    }

    public interface DownloadListener {
        void onComplete();

        void onFailed();
    }

    public static final class DownloadError extends Exception {
        DownloadError(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final ImageCallback callback;

    public ImageDownloader(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call starts its own thread, so two calls on one downloader run in parallel and their
     * callbacks may arrive in either order.
     */
    public void download(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception failure = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
                    // try-with-resources closes the stream first, then the finally disconnects,
                    // whether decoding returned or threw.
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    failure = e;
                }
                final Bitmap result = bitmap;
                // A null bitmap is the only failure signal: an IOException leaves it null, and so
                // does a body BitmapFactory cannot decode, in which case failure stays null and
                // the DownloadError has no cause.
                final DownloadError error = result == null ? new DownloadError("no image at " + url, failure) : null;
                MainThreadRunner.post("", new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(error);
                        }
                    }
                });
            }
        }, "image-download").start();
    }

    /** Writes bitmap to file in format (making its folder), then tells listener how it went. */
    public static void saveBitmap(File file, Bitmap bitmap, DownloadListener listener, Bitmap.CompressFormat format) {
        // saved ends false if compress returns false or if opening or writing the file throws an
        // IOException; either way onFailed is called instead of onComplete.
        boolean saved;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest setting; lossless formats such as PNG ignore it.
            saved = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            saved = false;
        }
        if (saved) {
            listener.onComplete();
        } else {
            listener.onFailed();
        }
    }
}
