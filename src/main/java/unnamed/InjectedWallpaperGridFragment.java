/*
 * Follows the same injection pattern for WallpaperGridFragment. During onCreate the fragment's own
 * InjectionHelper is swapped in and the previous one is restored afterwards. onCreateView records
 * the root and falls back to the wallpaper_downloaded_fragment layout. onViewCreated passes the
 * fragment to inject, and injectViews fills only gridView. onDestroyView clears both the root and
 * the grid.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talrolor.launcher.R;

public final class InjectedWallpaperGridFragment extends WallpaperGridFragment  implements ViewFinder, Injectable {
    private View rootView;

    private final InjectionHelper viewBinder = new InjectionHelper();

    @Override public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        InjectionHelper savedHelper = InjectionHelper.replace(viewBinder);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(savedHelper);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wallpaper_downloaded_fragment, container, false);
        }
        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // gridView is assigned again by the next injectViews after a new view is created.
        gridView = null;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.inject(this);
    }

    @Override
	public void injectViews(final ViewFinder finder) {
        // Only the lookup happens here; padding, adapter and click handling are set later in
        // WallpaperGridFragment.onActivityCreated, which needs gridView to be set already.
        this.gridView = (GridView) finder.findViewById(R.id.gridview);
    }

    public static InjectedWallpaperGridFragment.InjectedWallpaperGridFragmentBuilder newBuilder() {
        return new InjectedWallpaperGridFragment.InjectedWallpaperGridFragmentBuilder();
    }

    public static final class InjectedWallpaperGridFragmentBuilder
            extends FragmentBuilder<InjectedWallpaperGridFragment.InjectedWallpaperGridFragmentBuilder, WallpaperGridFragment> {
    }
}
