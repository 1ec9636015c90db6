package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the STAND-IN for the app's remote servers: news and trending keywords, from data/news.
 * POST /mapi/news method=news.getlist idx size cids: the articles of category cids (0 = all),
 * newest first, from idx, at most size, each [id, title, source, description, link, image,
 * thumbnail, publishedMs, categoryId]. POST /mapi/trend method=trend_getlist: [[keyword, icon, link]...].
 * /news/article/ID is the article's page, /news/thumb/ID.png its (placeholder) picture.
 */
final class NewsArea extends Area {

    /** One article of data/news/articles.json; minutesAgo dates it from now. */
    static final class Article {
        String id;
        String title;
        String source;
        String description;
        int category;
        int minutesAgo;
    }

    static final class Trend {
        String keyword;
        String link;
    }

    NewsArea(ReplacementServer server) {
        super(server, "news");
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/news/thumb/")) {
            send(exchange, 200, "image/png", read(new File(dir, "thumb.png")));
        } else if (path.startsWith("/news/article/")) {
            Article article = find(path.substring("/news/article/".length()));
            if (article == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                String page = "<html><body><h1>" + article.title + "</h1><p>" + article.description + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/mapi/news") && "news.getlist".equals(params.get("method"))) {
            int category = Integer.parseInt(params.getOrDefault("cids", "0"));
            int from = Integer.parseInt(params.getOrDefault("idx", "0"));
            int size = Integer.parseInt(params.getOrDefault("size", "10"));
            List<Article> all = articles();
            all.sort((a, b) -> Integer.compare(a.minutesAgo, b.minutesAgo));
            List<Object[]> page = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Article a : all) {
                if (category != 0 && a.category != category) {
                    continue;
                }
                if (from-- > 0) {
                    continue;
                }
                if (page.size() == size) {
                    break;
                }
                String thumb = base + "/news/thumb/" + a.id + ".png";
                page.add(new Object[]{a.id, a.title, a.source, a.description, base + "/news/article/" + a.id,
                        thumb, thumb, now - a.minutesAgo * 60000L, a.category});
            }
            pack(exchange, 0, "", "VN", page);
        } else if (path.startsWith("/mapi/trend") && "trend_getlist".equals(params.get("method"))) {
            List<Object[]> trends = new ArrayList<>();
            for (Trend t : this.<Trend>load("trends.json", new TypeToken<List<Trend>>() { }.getType())) {
                trends.add(new Object[]{t.keyword, base + "/news/thumb/trend.png", t.link});
            }
            pack(exchange, 0, "", "VN", trends);
        } else {
            pack(exchange, 1, "unknown method " + params.get("method"), "VN");
        }
    }

    private Article find(String id) throws IOException {
        for (Article a : articles()) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private List<Article> articles() throws IOException {
        return load("articles.json", new TypeToken<List<Article>>() { }.getType());
    }

    private <T> List<T> load(String name, java.lang.reflect.Type type) throws IOException {
        try (Reader reader = new FileReader(new File(dir, name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }
}
