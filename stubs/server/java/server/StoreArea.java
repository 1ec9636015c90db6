package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the STAND-IN for the app's remote servers: the theme store, the wallpaper store and the app
 * market (data in stubs/server/data/store). /mapi/theme (GET, JSON) pages the themes of a category;
 * /mapi/wallpaper (td=pack) pages the wallpapers of a category and counts downloads; /mapi/market
 * (td=pack) lists the market's categories, pages its top apps by type and category and tells the category of
 * packages (market_getcategories, from app_categories.json); /theme/data/
 * serves the theme files; image paths get a plain placeholder image, one colour per name.
 */
public final class StoreArea extends Area {

    public StoreArea(ReplacementServer server) {
        super(server, "store");
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String method = params.getOrDefault("method", "");
        if (path.startsWith("/mapi/theme")) {
            List<Map<String, Object>> themes = new ArrayList<>();
            for (Map<String, Object> theme : this.<Map<String, Object>>read("themes.json")) {
                if (((Number) theme.get("ca")).intValue() == intParam(params, "cat", 101)) {
                    themes.add(theme);
                }
            }
            json(exchange, 0, "", page(themes, intParam(params, "idx", 0), intParam(params, "count", 18)));
        } else if (path.startsWith("/mapi/wallpaper") && method.equals("wallpaper.getbycat")) {
            List<List<Object>> wallpapers = new ArrayList<>();
            for (List<Object> wallpaper : this.<List<Object>>read("wallpapers.json")) {
                if (((Number) wallpaper.get(1)).intValue() == intParam(params, "cat", 101)) {
                    wallpapers.add(wallpaper);
                }
            }
            pack(exchange, 0, "", "VN", page(wallpapers, intParam(params, "idx", 0), intParam(params, "count", 21)));
        } else if (path.startsWith("/mapi/market") && method.equals("market_getcateapp")) {
            pack(exchange, 0, "", "VN", this.<List<Object>>read("market_categories.json"));
        } else if (path.startsWith("/mapi/market") && method.equals("market_gettop")) {
            List<List<Object>> apps = new ArrayList<>();
            for (List<Object> app : this.<List<Object>>read("market_apps.json")) {
                if (app.get(7).equals(params.get("type"))
                        && (!params.containsKey("cat") || app.get(8).equals(params.get("cat")))) {
                    apps.add(app.subList(0, 7));
                }
            }
            pack(exchange, 0, "", "VN", page(apps, intParam(params, "idx", 0), intParam(params, "size", 8)));
        } else if (path.startsWith("/mapi/market") && method.equals("market_getcategories")) {
            // the category of each asked package that the market knows: [[package, category], ...]
            Map<String, Number> known;
            try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, "app_categories.json").toPath()),
                    StandardCharsets.UTF_8)) {
                known = new Gson().fromJson(in, new TypeToken<Map<String, Number>>() { }.getType());
            }
            List<Object> rows = new ArrayList<>();
            for (String pack : params.getOrDefault("packs", "").split(",")) {
                if (known.containsKey(pack)) {
                    rows.add(java.util.Arrays.asList(pack, known.get(pack).longValue()));
                }
            }
            pack(exchange, 0, "", "VN", java.util.Collections.singletonList(rows));
        } else if (path.startsWith("/mapi/")) {
            // Download counters (wallpaper_download, theme_download): acknowledged.
            pack(exchange, 0, "", "VN");
        } else if (path.startsWith("/theme/data/")) {
            File file = new File(dir, "theme/" + path.substring(path.lastIndexOf('/') + 1));
            if (file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            send(exchange, 200, "image/png", placeholder(path));
        }
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static <T> List<T> page(List<T> items, int index, int size) {
        return new ArrayList<>(items.subList(Math.min(index, items.size()), Math.min(index + size, items.size())));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> read(String name) throws IOException {
        Type type = new TypeToken<List<Object>>() { }.getType();
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return (List<T>) whole(new Gson().fromJson(in, type));
        }
    }

    /** JSON numbers come as doubles: whole ones become longs, as the app unpacks them as integers. */
    private static Object whole(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return ((Double) value).longValue();
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(whole(item));
            }
            return list;
        } else if (value instanceof Map) {
            Map<Object, Object> map = new java.util.LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), whole(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    /** A small image of one colour, taken from the path, so that different images look different. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
