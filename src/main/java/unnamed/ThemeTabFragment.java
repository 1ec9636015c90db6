/*
 * Hosts the online theme tabs. setupList builds a ThemePagerFragmentAdapter from the
 * tab_theme_online title array, attaches it to the pager and tab strip, and then clears this
 * screen's badge count on a background executor. The badge step reads the badge provider row for
 * this screen's activity; if the row has a non-zero count, it sets _count to 0 and notifies
 * observers of the badge URI. pager and tabStrip must be set before setupList runs.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.view.ViewPager;

import com.talrolor.launcher.R;
import com.we.base.widget.PagerTabStrip;

public class ThemeTabFragment extends BaseFragment
{

    protected PagerTabStrip tabStrip;
    protected ViewPager pager;
    protected ThemePagerFragmentAdapter pagerAdapter;

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    protected final void setupList()
    {
        String[] tabTitles = getResources().getStringArray(R.array.tab_theme_online);
        // Uses this fragment's child fragment manager for the tab pages.
        pagerAdapter = new ThemePagerFragmentAdapter(getChildFragmentManager(), tabTitles);
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);

        // The provider query and update run on the shared executor service, not on the thread that
        // calls setupList.
        ApiClient.getExecutors().executorService().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // -1 means no badge row was found, which skips the update below.
                int id = -1;
                App.init();
                int count = 0;
                Cursor cursor = null;

                final ContentResolver cr = App.context.getContentResolver();
                try
                {
                    // The selection matches the row by package and by this screen's activity class
                    // name, both built into the query string.
                    cursor = cr.query(BadgeProvider.BadgeUris.notifyOnUri, new String[]
                    { "_id", "_count" }, "packageName='com.talrolor.launcher' AND className='"
                            + ActivityNames.THEME_ACTIVITY + "'", null, null);
                    // Only the first matching row is read. Any failure, including a null cursor,
                    // is caught and leaves id at -1.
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

                // The write is skipped when there is no row or the count is already 0; otherwise
                // the update targets that row by its _id.
                if(id != -1 && count != 0)
                {
                    ContentValues values = new ContentValues();
                    values.put("_count", 0);
                    cr.update(BadgeProvider.BadgeUris.notifyOnUri, values, "_id=" + id, null);
                    cr.notifyChange(BadgeProvider.BadgeUris.notifyOnUri, null);
                }
            }
        });
    }
}
