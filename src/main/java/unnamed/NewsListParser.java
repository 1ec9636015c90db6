/*
 * Decodes a MessagePack body into NewsArticle objects kept in articles.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NewsListParser extends MessagePackResponse {
	public List<NewsArticle>	articles	= new ArrayList();

	@Override
	protected final void parseBody() throws IOException {

		// Clearing first makes a second parse replace the earlier results instead of appending to
		// them.
		articles.clear();
		int j = mBody.unpackArrayHeader();

		for (int k = 0; k < j; k++) {

			// Each article is its own array; its length is read but not used, and the nine fields
			// are read in this fixed order, which must match the sender's.
			mBody.unpackArrayHeader();
			NewsArticle mNewsArticles = new NewsArticle();
			mNewsArticles.articleId = mBody.unpackString();
			mNewsArticles.title = mBody.unpackString();
			mNewsArticles.source = mBody.unpackString();
			mNewsArticles.description = mBody.unpackString();
			mNewsArticles.link = mBody.unpackString();
			mNewsArticles.image = mBody.unpackString();
			mNewsArticles.thumbnail = mBody.unpackString();
			mNewsArticles.publishedTime = mBody.unpackLong();
			mNewsArticles.categoryId = mBody.unpackInt();
			articles.add(mNewsArticles);

		}

	}
}
