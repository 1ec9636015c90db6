/*
 * Packs replies of error code, message, a header string and an array of nine-field article arrays.
 * It checks that NewsListParser fills NewsArticle fields in packing order, that each successful
 * decode replaces the list, and that a non-zero code leaves the list empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsListParserTest {

    /** [errorCode, message, country, [[9 article fields] x titles.length]] */
    private static byte[] reply(int errorCode, String... titles) throws Exception {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(4).packInt(errorCode).packString("").packString("VN");
        packer.packArrayHeader(titles.length);
        for (String title : titles) {
            // The nine fields go as articleId, title, source, description, link, image, thumbnail,
            // publishedTime as a long and categoryId as an int. Each title also forms its id and
            // link, so a field read into the wrong member shows in the joined string.
            packer.packArrayHeader(9).packString("id-" + title).packString(title).packString("Daily Post")
                    .packString("desc").packString("http://n/" + title).packString("img").packString("thumb")
                    .packLong(1700000000000L).packInt(5);
        }
        return packer.toByteArray();
    }

    @Test
    public void readsTheNineFieldsInOrderAndEachReplyReplacesTheList() throws Exception {
        NewsListParser parser = new NewsListParser();
        parser.decode(reply(0, "a", "b"));
        NewsArticle first = parser.articles.get(0);
        assertEquals("id-a a Daily Post desc http://n/a img thumb 1700000000000 5",
                first.articleId + " " + first.title + " " + first.source + " " + first.description + " " + first.link
                        + " " + first.image + " " + first.thumbnail + " " + first.publishedTime + " " + first.categoryId);

        // A second reply with one article must leave one entry, not three, so decode replaces the
        // list rather than appending to it.
        parser.decode(reply(0, "c"));
        assertEquals(1, parser.articles.size());
        assertEquals("c", parser.articles.get(0).title);

        // A fresh parser given code 2 still exposes that code, and its article list stays empty.
        NewsListParser failed = new NewsListParser();
        failed.decode(reply(2, "x"));
        assertEquals(2, failed.getErrorCode());
        assertTrue(failed.articles.isEmpty());
    }
}
