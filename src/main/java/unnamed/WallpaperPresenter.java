/*
 * Drives a pager of wallpapers for a detail screen. attachActivity reads the launching intent:
 * either a single wallpaper passed as "data", which selects the hot-wallpaper list, or a set of
 * position, uri, category and downloaded extras. It then starts loader 0 on that URI. Each cursor
 * rebuilds the list, prefixed by a built-in wallpaper in downloaded mode, and hands it to the view
 * with the selected index. Reaching the last page requests another batch, which is inserted into
 * the same URI so that the loader reloads. A tap decodes the current image on the launcher's
 * loader thread, centre-crops it to the wallpaper size and hands it to the view, or asks the view
 * to download the image when no cached file exists.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.android.volley.VolleyError;
import com.talrolor.launcher.R;
import com.we.base.main.BaseActivity;
import com.we.launcher.LauncherModel;
import com.we.store.WallpaperInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class WallpaperPresenter implements WallpaperListListener{
	private String contentUri;
	private int selectedIndex;
	/**
	 * In downloaded mode index 0 holds the built-in wallpaper with id 0; the list may end with
	 * initialWallpaper appended.
	 */
	final ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
	WallpaperView view;
	private WallpaperInfo initialWallpaper;
	private boolean initialAppended = false;
	private boolean downloaded = false;
	private boolean hasMore = true;
	private int category;

	public WallpaperPresenter(WallpaperView view) {
		this.view = view;
	}

	@Override
	public void attachActivity(BaseActivity activity) {
		final Intent intent = activity.getIntent();
		// On failure the exception is printed and the field is left as it was, which is null on a
		// first attach.
		try {
			this.initialWallpaper = (WallpaperInfo) intent.getParcelableExtra("data");
		}catch (Exception e){
			e.printStackTrace();
		}
		if (initialWallpaper != null) {
			// In this mode selectedIndex is worked out later in onLoadFinished; downloaded stays
			// false, so paging stays enabled.
			contentUri = LauncherUris.WallpaperUris.hotWallpaper.toString();
			category = 101;
		} else {
			selectedIndex = intent.getIntExtra("position", 0);
			contentUri = intent.getStringExtra("uri");
			// Defaults to 101, the same category the single-wallpaper mode uses.
			category = intent.getIntExtra("category", 101);
			downloaded = intent.getBooleanExtra("downloaded", false);
		}
		// contentUri has to be set before this call, because onCreateLoader parses it.
		activity.getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void detachActivity(BaseActivity activity) {
		activity.getSupportLoaderManager().destroyLoader(0);
		wallpapers.clear();
		view = null;
		initialWallpaper = null;
	}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        App.getInstance();
        Context context = App.context;
        // Rows are sorted oldest first by the "modified" column.
        return new CursorLoader(context, Uri.parse(contentUri), null, null, null, "modified ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
		WallpaperInfo.fromCursor(cursor, wallpapers);
        this.wallpapers.clear();
		// The built-in entry shifts the database rows by one, which is why WallpaperGridFragment
		// subtracts 2 rather than 3 from grid positions.
		if (downloaded) {
			// Built-in wallpaper shipped as a drawable resource
			final WallpaperInfo wallpaper = new WallpaperInfo();
			wallpaper.id = 0;
			wallpaper.resId = R.drawable.cyber_wallpaper;
			this.wallpapers.add(wallpaper);
		}
		this.wallpapers.addAll(wallpapers);
		if (initialWallpaper != null) {
			int index = -1;
			// If ids repeat, the last match wins. Example: ids [7, 9, 4] with initial id 9 select
			// index 1; an initial id 5 is not found, so it is appended at index 3 and
			// initialAppended becomes true.
			for (int i = 0; i < this.wallpapers.size(); i++) {
				if (initialWallpaper.id == this.wallpapers.get(i).id) {
					index = i;
				}
			}
			if (index == -1) {
				initialAppended = true;
				selectedIndex = this.wallpapers.size();
				this.wallpapers.add(initialWallpaper);
			} else {
				selectedIndex = index;
				initialAppended = false;
			}
		}
        view.showWallpapers(this.wallpapers, selectedIndex);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
		// The view is shown an empty list, and selectedIndex keeps its previous value.
		wallpapers.clear();
		view.showWallpapers(wallpapers, selectedIndex);
    }

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		// Downloaded lists never request more pages.
		if (downloaded == false) {
			// The last page is shown: request the next batch from the server
			if (hasMore && i == (wallpapers.size() - 1)) {
				final HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.clear();
				// An appended initial wallpaper did not come from the server, so it is left out of
				// the offset: 22 items with one appended gives idx 21.
				int idx = initialAppended ? wallpapers.size() - 1 : wallpapers.size();
                hashMap.put("method", ParamCrypto.getMethodName(ApiEndpoint.WALLPAPER));
                hashMap.put("idx", String.valueOf(idx));
				hashMap.put("cat", String.valueOf(category));
				hashMap.put("count", "21");
				hashMap.put("scrtype", "2");
				hashMap.put("td", "pack");
                String url = ParamCrypto.getUrl(ApiEndpoint.WALLPAPER);
				// This presenter is passed as the request's listener.
				RequestManager.getInstance().binaryRequest(url, this, hashMap);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onClick(final View v) {
		final int position = view.getCurrentPosition();
		// Guards against a pager position outside the list, for example after the list was
		// cleared.
		if (position < 0 || position >= wallpapers.size()) {
			return;
		}
		final WallpaperInfo info = wallpapers.get(position);
		if (info == null) {
			return;
		}
		App.getInstance();
		final Context context = App.context;
		// Id 0 marks the built-in drawable entry added in onLoadFinished.
		if (info.id == 0) {
			final int resId = info.resId;
			LauncherModel.postToLoaderThread(new Runnable() {

				public void run() {
					try {
						view.showLoading();
						// Tapping records the wallpaper in the downloaded list before the image is
						// decoded.
						ContentInserter.insertValues(context, LauncherUris.WallpaperUris.downloadedWallpaper, info);
						final int[] size = new int[2];
						view.getWallpaperSize(size);
						final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// A landscape source (width at least height) targets twice the screen
						// width, or the screen height if that is larger; a portrait source targets
						// the screen size. Example: screen 1080x1920 and source 2000x1000 give a
						// target of 2160x1920, scale max(1.08, 1.92) = 1.92, offsetX (3840 - 2160)
						// / 2 = 840 and offsetY 0.
						final boolean landscape = width >= height;
						final int desiredWidth = landscape ? Math.max((int) (size[0] * 2.0f), size[1]) : size[0];
						final int desiredHeight = landscape ? size[1] : size[1];
						saveWallpaperSize(desiredWidth, desiredHeight);
						// Scale to cover the target size, then crop the centre
						float scale = Math.max((desiredWidth * 1.0f) / width, (desiredHeight * 1.0f) / height);
						final int offsetX = (int) ((width * scale - desiredWidth) / 2.0f);
						final int offsetY = (int) ((height * scale - desiredHeight) / 2.0f);
						// A source that already has the exact target size is shown uncropped and
						// is not recycled.
						if (offsetX == 0 && offsetY == 0 && scale == 1.0f) {
							view.showBitmap(bitmap);
							return;
						}
						Bitmap scaledBitmap = WallpaperUtils.cropBitmap(bitmap, width, height, offsetX, offsetY,
								desiredWidth, desiredHeight, bitmap.getConfig());
						view.showBitmap(scaledBitmap);
						// The source is recycled only after the cropped bitmap has been handed to
						// the view.
						bitmap.recycle();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						System.gc();
					}
				}
			});
		} else {
			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
			// The path is <cacheDir>/wallpaper/<id>.jpeg, because the enum name JPEG is
			// lowercased; id 42 gives wallpaper/42.jpeg.
			final File file = new File(context.getCacheDir() + File.separator + "wallpaper" + File.separator + info.id
					+ "." + compressFormat.name().toLowerCase());
			if (file.exists()) {
				// Same decode, crop and show steps as the built-in branch, but reading the cached
				// file.
				LauncherModel.postToLoaderThread(new Runnable() {

					public void run() {
						try {
							view.showLoading();
							ContentInserter.insertValues(context, LauncherUris.WallpaperUris.downloadedWallpaper, info);
							final int[] size = new int[2];
							view.getWallpaperSize(size);
							final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							final boolean landscape = width >= height;
							final int desiredWidth = landscape ? Math.max((int) (size[0] * 2.0f), size[1]) : size[0];
							final int desiredHeight = landscape ? size[1] : size[1];
							saveWallpaperSize(desiredWidth, desiredHeight);
							// Scale to cover the target size, then crop the centre
							float scale = Math.max((desiredWidth * 1.0f) / width, (desiredHeight * 1.0f) / height);
							final int offsetX = (int) ((width * scale - desiredWidth) / 2.0f);
							final int offsetY = (int) ((height * scale - desiredHeight) / 2.0f);
							if (offsetX == 0 && offsetY == 0 && scale == 1.0f) {
								view.showBitmap(bitmap);
								return;
							}
							Bitmap scaledBitmap = WallpaperUtils.cropBitmap(bitmap, width, height, offsetX, offsetY,
									desiredWidth, desiredHeight, bitmap.getConfig());
							view.showBitmap(scaledBitmap);
							bitmap.recycle();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							System.gc();
						}
					}
				});
			} else {
				// With no cached file, the view handles the download.
				view.downloadWallpaper();
			}
		}
	}

    @Override
    public void onResponse(byte[] body) {
		final MessagePackResponse messagePackResponse = new MessagePackResponse() {

            @Override
            protected void parseBody() throws Exception {
                App.getInstance();
                Context context = App.context;
				// The body is an array of entries; each entry is read as id, type and version, and
				// one more value is skipped. A count of zero sets hasMore to false, which stops
				// further paging.
				int count = mBody.unpackArrayHeader();
				final ContentValues values = new ContentValues();
				hasMore = count > 0;
				final ContentResolver resolver = context.getContentResolver();
				for (int j = 0; j < count; j++) {
					// values is reused for every row and cleared so that fields from the previous
					// row do not carry over.
					values.clear();
					mBody.unpackArrayHeader();
					final WallpaperInfo wp = new WallpaperInfo();
					wp.id = mBody.unpackInt();
					wp.type = mBody.unpackInt();
					wp.version = mBody.unpackInt();
					mBody.skipValue();
					wp.write(values);
					resolver.insert(Uri.parse(contentUri), values);
				}
				// A single notification after all inserts lets the CursorLoader watching this URI
				// reload once.
				resolver.notifyChange(Uri.parse(contentUri), null);
			}
		};
		try{
			// Decoding errors are only printed; rows inserted before the error stay inserted.
			messagePackResponse.decode(body);
		}
		catch (Exception e){
			e.printStackTrace();
		}
    }

	@Override
	public void onError(VolleyError error) {

	}

    protected void saveWallpaperSize(int w, int h) {
		// A zero in either dimension removes both stored keys instead of saving them; the view is
		// told onSizeSaved in both cases.
		if (w == 0 || h == 0) {
			Preferences.getInstance();
			Preferences.remove("wallpaper.width");
			Preferences.getInstance();
			Preferences.remove("wallpaper.height");
		} else {
			Preferences.getInstance();
			Preferences.putIntSync("wallpaper.width", w);
			Preferences.getInstance();
			Preferences.putIntSync("wallpaper.height", h);
		}
		view.onSizeSaved();
	}
}
