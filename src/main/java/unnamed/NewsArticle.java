/*
 * Holds one news article and copies its fields into ContentValues under short column keys, so it
 * can be stored as a database row.
 */
package unnamed;

import android.content.ContentValues;

public final class NewsArticle implements ContentValuesWriter {
	public String	articleId;
	public int		categoryId;
	public String	description;
	public String	image;
	public String	link;
	public long		publishedTime;
	public String	source;
	public String	thumbnail;
	public String	title;

	@Override
	public final void write(ContentValues contentValues) {

		contentValues.put("arid", articleId);
		contentValues.put("title", title);
		contentValues.put("src", source);
		contentValues.put("desc", description);
		contentValues.put("link", link);
		contentValues.put("img", image);
		contentValues.put("tmb", thumbnail);
		// Published time goes in as a long and the category id as an int; the other fields go in
		// as strings.
		contentValues.put("pub", publishedTime);
		contentValues.put("cid", categoryId);
	}
}
