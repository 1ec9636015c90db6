/*
 * Loads wallpapers for category 101 from the server into a content provider and shows them through
 * a CursorLoader on that provider. loadState keeps requests from overlapping: onRefresh and
 * loadMore start a request only from IDLE, and finishLoad tells the view the outcome and returns
 * to IDLE. onResponse decodes the server reply; for a non-empty refresh it first deletes the
 * existing rows, then inserts one row per item and notifies the URI. An empty cursor in
 * onLoadFinished starts a refresh on its own. resetBadge and showDetail are separate helpers for
 * the badge count and the detail screen.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.we.store.WallpaperDetailActivity_;
import com.we.store.WallpaperInfo;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class WallpaperListPresenter implements WallpaperListView
{
    private WallpaperListCallback view;
    private int category = 101;
    /**
     * One of IDLE, REFRESH or LOAD_MORE; only IDLE lets a new request start.
     */
    private int loadState = ListRequest.RequestKind.IDLE;
    /**
     * Provider URI used by the loader query, by the rows written in onResponse and by the detail
     * screen intent.
     */
    private String uriString = LauncherUris.WallpaperUris.hotWallpaper.toString();
    /**
     * Reused buffer that onLoadFinished fills from each cursor and finishLoad empties.
     */
    private final ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();

    /**
     * Set from the size of the last response, and also cleared by a blocked or offline loadMore;
     * the view receives it when a load-more ends.
     */
    boolean hasMore = true;

    public WallpaperListPresenter(WallpaperListCallback callback)
    {
        view = callback;
    }

    @Override
    public final void onRefresh()
    {
        // A refresh during another load calls showEmpty on the view and starts nothing.
        if (loadState != ListRequest.RequestKind.IDLE)
        {
            view.showEmpty();
            return;
        }

        loadState = ListRequest.RequestKind.REFRESH;
        App.init();
        // When offline, the view is shown empty and told the REFRESH state, and no request is
        // sent.
        if (!NetworkUtil.isConnected(App.context))
        {
            view.showEmpty();
            view.setLoadState(loadState);
        }
        else
        {
            // A refresh always requests from offset 0.
            loadPage(category, 0);
        }
    }

    @Override
    public final void initLoader(LoaderManager loadManager)
    {
        loadManager.initLoader(0, null, this);
    }

    @Override
    public final void resetBadge()
    {
        Cursor cursor = null;
        int count = 0;
        int id = -1;
        App.init();
        final ContentResolver cr = App.context.getContentResolver();

        try
        {
            cursor = cr.query(BadgeProvider.BadgeUris.notifyOnUri, new String[]
            { "_id", "_count" }, "packageName='com.talrolor.launcher' AND className='"
                    + ActivityNames.WALLPAPER_ACTIVITY + "'", null, null);
            // Only the first matching badge row is read. Any failure, including a null cursor, is
            // caught and leaves id at -1.
            if(cursor.moveToFirst())
            {
                id = cursor.getInt(0);
                count = cursor.getInt(1);
            }
        }
        catch(Exception e)
        {
            // ignored
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }

        // The badge is reset only when a row exists and its count is not already 0; observers of
        // the badge URI are then notified.
        if(id != -1 && count != 0)
        {
            ContentValues values = new ContentValues();
            values.put("_count", 0);
            cr.update(BadgeProvider.BadgeUris.notifyOnUri, values, "_id=" + id, null);

            cr.notifyChange(BadgeProvider.BadgeUris.notifyOnUri, null);
        }
    }

    @Override
    public final void loadMore()
    {
        // A load-more during another load sets hasMore to false on the view and starts nothing.
        if (loadState != ListRequest.RequestKind.IDLE)
        {
            hasMore = false;
            view.setHasMore(hasMore);
            return;
        }

        loadState = ListRequest.RequestKind.LOAD_MORE;
        App.init();
        if (!NetworkUtil.isConnected(App.context))
        {
            hasMore = false;
            view.setHasMore(hasMore);
            view.setLoadState(loadState);
        }
        else
        {
            // The next page starts at the offset the view reports through getOffset.
            loadPage(category, view.getOffset());
        }
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        final List<WallpaperInfo> items = wallpapers;
        items.clear();
        WallpaperInfo.fromCursor(cursor, items);
        view.showWallpapers(items);
        // An empty cursor starts a refresh. started records beforehand whether onRefresh will send
        // a request: if it will, loadState stays REFRESH until the response arrives; if not,
        // finishLoad runs. Example: empty table, IDLE and online gives started true and returns
        // early; offline gives started false, so finishLoad calls showEmpty and resets to IDLE.
        if (items.size() == 0)
        {
            App.init();
            final boolean started = loadState == ListRequest.RequestKind.IDLE
                    && NetworkUtil.isConnected(App.context);
            onRefresh();
            if (started)
            {
                return;
            }
        }

        // Runs for every cursor delivery except one that has just started a network refresh,
        // including the one caused by onResponse's notifyChange. That delivery returns loadState
        // to IDLE.
        finishLoad();
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader)
    {
        // A loader reset ends whatever load is pending and returns to IDLE.
        finishLoad();
    }

    @Override
    public final void showDetail(int position)
    {
        App.init();
        final Context context = App.context;
        final Intent intent = new Intent(context, WallpaperDetailActivity_.class);
        intent.putExtra("position", position);
        intent.putExtra("uri", uriString);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public final void detachView()
    {
        // finishLoad checks this field, so after detach it leaves both loadState and the buffer
        // unchanged.
        this.view = null;
    }

    @Override
    public final void onResponse(byte[] result)
    {
        MessagePackResponse unpackDecoder = new MessagePackResponse()
        {
            @Override
            protected final void parseBody() throws IOException
            {
                App.init();
                final Context context = App.context;
                // The body is an array of count items. Each item is itself an array whose first
                // three ints are id, category and count, followed by one value that is skipped.
                final int count = mBody.unpackArrayHeader();
                final ContentValues values = new ContentValues();
                final ContentResolver resolver = context.getContentResolver();
                // Old rows are deleted only when a refresh brings at least one item, so an empty
                // reply keeps the current list.
                if (loadState == ListRequest.RequestKind.REFRESH && count > 0)
                {
                    resolver.delete(Uri.parse(uriString), null, null);
                }

                // Any non-empty page means more may follow; an empty page ends load-more.
                hasMore = count > 0;
                "".concat("parseBody: " + hasMore + " == " + count);
                WallpaperInfo wallpaper;
                for (int i = 0; i < count; i++)
                {
                    // values is reused for each item, so it is cleared before the item writes its
                    // columns.
                    values.clear();

                    mBody.unpackArrayHeader();
                    wallpaper = new WallpaperInfo();
                    wallpaper.id = mBody.unpackInt();
                    wallpaper.category = mBody.unpackInt();
                    wallpaper.count = mBody.unpackInt();
                    mBody.skipValue();

                    wallpaper.write(values);
                    try
                    {
                        // A failed insert is logged and the loop moves on to the next item.
                        resolver.insert(Uri.parse(uriString), values);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // A single notification is sent after all inserts rather than one per row.
                resolver.notifyChange(Uri.parse(uriString), null);
            }
        };

        try
        {
            // Decode failures are logged and return loadState to IDLE.
            unpackDecoder.decode(result);
            // A nonzero error code ends the load at once; after a successful decode, resetting
            // loadState is left to the next cursor delivery.
            if (unpackDecoder.getErrorCode() != 0)
            {
                finishLoad();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finishLoad();
        }
    }

    @Override
    public final void onError(VolleyError errorInfo)
    {
        // A network failure returns loadState to IDLE and reports the outcome for the current
        // request kind.
        finishLoad();
    }

    /**
     * Sends a binary request for 21 items from the given category, starting at glowOffset. The
     * reply comes back to this presenter's onResponse or onError.
     */
    private void loadPage(int category, int glowOffset)
    {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.clear();
        map.put("method", ParamCrypto.getMethodName(ApiEndpoint.WALLPAPER));
        map.put("idx", String.valueOf(glowOffset));
        map.put("cat", String.valueOf(category));
        map.put("count", "21");
        map.put("scrtype", "2");
        map.put("td", "pack");
        final String url = ParamCrypto.getUrl(ApiEndpoint.WALLPAPER);
        final RequestManager requestMan = RequestManager.getInstance();
        requestMan.binaryRequest(url, this, map);
    }

    /**
     * Reports the outcome by request kind: load-more passes hasMore to the view, and refresh calls
     * showEmpty. Both then return to IDLE, but only while a view is attached.
     */
    private void finishLoad()
    {
        if (view != null)
        {
            wallpapers.clear();
            if (loadState == ListRequest.RequestKind.LOAD_MORE)
            {
                view.setHasMore(hasMore);
            }
            if (loadState == ListRequest.RequestKind.REFRESH)
            {
                view.showEmpty();
            }
            loadState = ListRequest.RequestKind.IDLE;
        }
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        App.init();
        final Context context = App.context;
        // Queries all columns with no filter, ordered by modified ascending; fromCursor reads the
        // rows in that order.
        return new CursorLoader(context, Uri.parse(uriString), null, null, null, "modified ASC");
    }
}
