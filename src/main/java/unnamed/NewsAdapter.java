/*
 * Shows news articles in a RecyclerView built on RecyclerAdapterBase, with an ad card as a second
 * row kind. addNews appends to items and refreshes. The base class drives getDataItemCount, the
 * view-type hook and the create and bind hooks, and rows are bound either through BaseViewHolder
 * lookups or through the NewsViewHolder and AdsViewHolder fields. Tapping a row bound by
 * onBindItemView opens the article's detail screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.news.NewsItem;
import com.we.news.NewsItem_;
import com.we.news.activities.NewsDetailActivity_;

import java.util.ArrayList;

public final class NewsAdapter extends RecyclerAdapterBase {
	public final ArrayList<NewsArticle> items = new ArrayList<NewsArticle>();
	/**
	 * Read on each bind, so a change shows only on rows bound after it unless the list is
	 * refreshed.
	 */
	public boolean showThumbnails;

	public final class AdsViewHolder extends RecyclerView.ViewHolder {

		public ImageView banner;
		public TextView title;
		public TextView subtitle;

		public AdsViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.title);
			banner = (ImageView) itemView.findViewById(R.id.img_banner);
			subtitle = (TextView) itemView.findViewById(R.id.sub_title);
		}

	}

	public final class NewsViewHolder extends RecyclerView.ViewHolder {

		public NewsArticle article;
		public NewsItem newsItem;

		public NewsViewHolder(NewsItem newsItem2) {
			super(newsItem2);
			newsItem = newsItem2;
		}

	}

	Context context;

	public NewsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends without removing duplicates and redraws every row through notifyDataSetChanged.
	 */
	public final void addNews(ArrayList<NewsArticle> articles) {
		items.addAll(articles);
		notifyDataSetChanged();
	}

	@Override
	public final int getDataItemCount() {
		return 0 + items.size();
	}

	@Override
	public final void onBindItemView(BaseViewHolder baseViewHolder, int position) {

		// Guards the get below when no articles are loaded.
		if (!(items.size() == 0)) {

			NewsArticle mNewsArticles = items.get(position);
			if (mNewsArticles != null) {
				((TextView) baseViewHolder.findViewById(R.id.news_title)).setText(mNewsArticles.title);
				((TextView) baseViewHolder.findViewById(R.id.news_source)).setText(mNewsArticles.source);
				// The final copy lets the anonymous listener capture this row's article.
				final NewsArticle article = mNewsArticles;
				baseViewHolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {

						Intent intent = new Intent(view.getContext(), NewsDetailActivity_.class);
						Bundle bundle = new Bundle();

						// The detail screen receives the link and category id under these bundle
						// keys.
						bundle.putString("we://news_url", article.link);
						bundle.putInt("we://news_cat", article.categoryId);

						intent.putExtras(bundle);
						view.getContext().startActivity(intent);

					}
				});
				ImageView imageView = (ImageView) baseViewHolder.findViewById(R.id.news_thumb);

				// Otherwise the drawable is cleared, so a recycled row does not keep an earlier
				// article's thumbnail.
				if (showThumbnails && !TextUtils.isEmpty(mNewsArticles.thumbnail)) {
					ImageLoader.with(context).load(mNewsArticles.thumbnail).into(imageView);
				} else {
					imageView.setImageDrawable(null);
				}

			}
		}

	}

	@Override
	public final void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

		if ((viewHolder instanceof NewsViewHolder)) {
			NewsViewHolder mViewHolder = ((NewsViewHolder) viewHolder);
			mViewHolder.article = items.get(i);
			NewsItem newsItem = mViewHolder.newsItem;
			NewsArticle article = mViewHolder.article;
			boolean showThumbnails = ((NewsAdapter) this).showThumbnails;
			newsItem.newsData = article;
			newsItem.descView.setText(article.title);
			// The source line reads like "source | <time ago>", with the relative time built by
			// TimeAgoFormatter from publishedTime.
			newsItem.sourceView.setText(article.source + " | "
					+ TimeAgoFormatter.getTimeAgo(newsItem.getContext(), article.publishedTime));

			if (showThumbnails && !TextUtils.isEmpty(article.thumbnail)) {

				newsItem.thumbView.setVisibility(View.VISIBLE);
				ImageLoader.with(newsItem.getContext()).load(article.thumbnail).into(newsItem.thumbView);

			} else {
				// GONE rather than INVISIBLE frees the thumbnail's space when none is shown.
				newsItem.thumbView.setVisibility(View.GONE);
			}

		} else if ((viewHolder instanceof AdsViewHolder)) {

			AdsViewHolder mAdsViewHolder = ((AdsViewHolder) viewHolder);
			// Ad rows take their title, description and banner URL from string resources, not from
			// items.
			mAdsViewHolder.title.setText(context.getString(R.string.ads_title));
			mAdsViewHolder.subtitle.setText(context.getString(R.string.ads_desc));
			ImageLoader.with(context).load(context.getString(R.string.ads_banner)).into(mAdsViewHolder.banner);

		}

	}

	@Override
	public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {

		// View type 5 gets the ad layout; every other type, including 6, gets a NewsItem row.
		if (i == 5) {
			return new AdsViewHolder(LayoutInflater.from(context).inflate(R.layout.ads_item_news, viewGroup, false));
		}
		return new NewsViewHolder(NewsItem_.create(context));

	}

	@Override
	public final int getItemViewType(int i) {
		int j = super.getItemViewType(i);
		// A base type of 1 is renumbered to 6; any other value passes through unchanged.
		if (j == 1)
			j = 6;
		return j;
	}
}
