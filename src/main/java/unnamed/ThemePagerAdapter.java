/*
 * Pages through a theme's preview images, one page per entry in theme.previewPaths. Each page is
 * inflated fresh and starts in the loading state. When hasPreview is set and the theme's package
 * differs from the fixed package named in the code, the entry is treated as a drawable resource
 * name inside the theme's installed package and read on a background task; otherwise it is loaded
 * as an image URL through ImageLoader. Either path moves the page's MultiStateView to CONTENT on
 * success or to an error state on failure, and tapping retry reruns the same path for the same
 * position. context, hasPreview and theme must be set before the pager asks for pages.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.launcher.R;
import com.we.base.widget.MultiStateView;
import com.we.base.widget.RecyclingImageView;

public class ThemePagerAdapter extends PagerAdapter
{
    public Context context;
    public boolean hasPreview;
    public ThemeInfo theme;

    @Override
    public Object instantiateItem(final ViewGroup container, final int position)
    {
        final View itemView = View.inflate(this.context, R.layout.theme_detail_pager_item, null);
        final RecyclingImageView thumbView = (RecyclingImageView) itemView.findViewById(R.id.thumb);
        final MultiStateView contentView = (MultiStateView) itemView.findViewById(R.id.content);
        // Every page starts in LOADING with the theme icon as its placeholder, until one of the
        // two loaders below changes the state.
        contentView.setThumbLoading(R.drawable.ic_theme_white);
        contentView.setState(MultiStateView.ViewState.LOADING);
        // theme and its packageName must be non-null here, because equals is called on
        // packageName.
        if (hasPreview && !theme.packageName.equals("com.talrolor.launcher"))
        {
            contentView.setOnTapToRetryClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Retry loads the same preview again.
                    loadPreviewResource(contentView, thumbView, position);
                }
            });

            loadPreviewResource(contentView, thumbView, position);
        }
        else
        {
            contentView.setOnTapToRetryClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Retry asks for the same position again.
                    loadPreviewUrl(contentView, thumbView, position);
                }
            });

            loadPreviewUrl(contentView, thumbView, position);
        }

        // The inflated view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(itemView);
        return itemView;
    }

    private void loadPreviewUrl(final MultiStateView contentView, final RecyclingImageView pvImageView, int position)
    {
        // An out-of-range position returns without starting any load, so the page stays in
        // LOADING.
        if (position >= theme.previewPaths.length || position < 0)
        {
            return;
        }

        // The disk cache keeps the source image. The listener only switches the page state, while
        // into puts the image into pvImageView.
        ImageLoader.with(context).
                load(theme.previewPaths[position]).
                centerCrop().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                listener(new ImageLoadListener()
                {
                    @Override
                    public boolean onLoadFailed()
                    {
                        // A failed URL load shows ERROR_NETWORK, whose retry tap calls this method
                        // again.
                        contentView.setState(MultiStateView.ViewState.ERROR_NETWORK);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object model)
                    {
                        contentView.setState(MultiStateView.ViewState.CONTENT);
                        return false;
                    }
                }).
                into(pvImageView);
    }

    private void loadPreviewResource(final MultiStateView contentView, final RecyclingImageView imageView, final int position)
    {
        // Each call starts a new AsyncTask. The resource lookup runs in the background, and
        // onPostExecute applies the result on the main thread.
        new AsyncTask<Void, Void, Drawable>()
        {
            @Override
            protected Drawable doInBackground(Void... params)
            {
                return loadDrawable();
            }

            private Drawable loadDrawable()
            {
                Drawable drawable;
                final PackageManager packageManager = context.getPackageManager();
                try
                {
                    // A theme package that is not installed throws NameNotFoundException, which is
                    // logged; the method then returns null and the page shows ERROR_GENERAL.
                    Resources res = packageManager.getResourcesForApplication(theme.packageName);
                    if (res != null)
                    {
                        // getIdentifier returns 0 when the theme package has no drawable of that
                        // name, so the positive check also leads to null.
                        int resourceId = res.getIdentifier(theme.previewPaths[position], "drawable", theme.packageName);
                        if (resourceId > 0)
                        {
                            drawable = res.getDrawable(resourceId);
                            return drawable;
                        }
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Drawable drawable)
            {
                // Null covers every failure above: a missing package, a null Resources or an
                // unknown resource name.
                if (drawable == null)
                {
                    contentView.setState(MultiStateView.ViewState.ERROR_GENERAL);
                }
                else
                {
                    imageView.setImageDrawable(drawable);
                    contentView.setState(MultiStateView.ViewState.CONTENT);
                }
            }
        }.execute();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Pages are not reused; each destroyed page view is simply removed, and instantiateItem
        // builds a new one.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // With no theme there are no pages. Otherwise there is one page per preview path, and the
        // same array bounds the index in both loaders.
        return theme != null ? theme.previewPaths.length : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Matches the identity key returned by instantiateItem.
        return view == object;
    }
}
