/*
 * Combines cursor loader callbacks, pager page-change and click handling, and ResponseCallback
 * into one listener type, plus methods that take a BaseActivity to attach or detach.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.we.base.main.BaseActivity;

public interface WallpaperListListener extends
        LoaderManager.LoaderCallbacks<Cursor>,
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        ResponseCallback {
    void detachActivity(BaseActivity activity);

    void attachActivity(BaseActivity activity);
}
