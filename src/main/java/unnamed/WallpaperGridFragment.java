/*
 * Shows downloaded wallpapers in a grid, fed by a CursorLoader on the downloaded-wallpaper URI.
 * onActivityCreated styles the injected gridView, attaches a WallpaperGridAdapter2 over this
 * fragment's list and starts loader 0. Each cursor that arrives replaces the list contents and
 * refreshes the grid. A tap is dispatched by the adapter's view type: it opens the live-wallpaper
 * screen, the system image picker (whose result opens the crop screen), or the detail screen for a
 * wallpaper.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.launcher.WallpaperCropActivity;
import com.we.store.LiveWallpaperActivity_;
import com.we.store.WallpaperDetailActivity_;
import com.we.store.WallpaperInfo;

import java.util.ArrayList;

public class WallpaperGridFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener {

    GridView gridView;
    WallpaperGridAdapter2 adapter;
    /**
     * Shared by reference with the adapter, so it is changed in place with clear and addAll and
     * never reassigned.
     */
    private final ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
    Uri categoryUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryUri = LauncherUris.WallpaperUris.downloadedWallpaper;
    }

    @Override
    protected final void lazyLoad() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.spacing);
        // Uses the same spacing the adapter uses to size its cells, so two columns plus three gaps
        // fill the width.
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        adapter = new WallpaperGridAdapter2(getActivity().getApplicationContext(), wallpapers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Relies on gridView having been set by injection in onViewCreated, which runs before
        // onActivityCreated; initLoader reuses an existing loader with id 0 if there is one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are declared with raw types, so the data is cast; it comes from the
        // CursorLoader made in onCreateLoader.
        final Cursor cursor = (Cursor) data;
        final ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
        // Rows are parsed into a fresh list first and only then copied into the list the adapter
        // holds.
        WallpaperInfo.fromCursor(cursor, wallpapers);

        this.wallpapers.clear();
        this.wallpapers.addAll(wallpapers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        Intent intent;
        // Type 1 is live, type 2 is gallery, and both type 3 (default tile) and type 0 (wallpaper)
        // fall to the default branch.
        switch (adapter.getItemViewType(position)) {
            case 1:
                intent = new Intent(getActivity(), LiveWallpaperActivity_.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    // Request code 2 is the value onActivityResult checks for.
                    startActivityForResult(intent, 2);
                } catch (final ActivityNotFoundException e) {
                    // A missing picker and a denied launch both show the same toast.
                    Toast.makeText(getActivity(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                } catch (final SecurityException e) {
                    Toast.makeText(getActivity(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                intent=new Intent(view.getContext(), WallpaperDetailActivity_.class);
                // Grid position minus 2 matches WallpaperPresenter's downloaded list, where index
                // 0 is the built-in wallpaper: position 2 (default tile) gives 0, and position 3
                // (first download) gives 1. These extras are the ones
                // WallpaperPresenter.attachActivity reads.
                intent.putExtra("position",position-2);
                intent.putExtra("uri",categoryUri.toString());
                intent.putExtra("downloaded",true);
                startActivity(intent);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Requests every row and column with no selection and no sort order, so rows come in the
        // provider's default order.
        return new CursorLoader(getActivity(), categoryUri, null, null, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the picker's request code 2 are handled; the result must be OK and
        // carry a data Uri, which is passed to the crop screen as its data.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if(data.getData() != null){
						Uri photoUri = data.getData();
						Intent intent = new Intent(getActivity(), WallpaperCropActivity.class);
						intent.setData(photoUri);
						startActivity(intent);
					}
                }
            }
        }
    }
}
