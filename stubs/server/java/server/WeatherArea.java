package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the STAND-IN for the app's remote servers: the weather API (WeatherPresenter,
 * WeatherPresenter2, CitySearchPresenter). From its city list (data/weather/cities.json: id, name,
 * position, mean temperature, daily swing, humidity) it computes a forecast every 3 hours for 5 days
 * from the current UTC hour:
 * GET /mapi/weather?method=get_weatherbycityid&cityid=N, ...&method=get_weatherbylocation&lat=&lon=
 * (the nearest city) and /mapi/location?method=search_bycityname&search=TEXT&id=FIRST&count=N.
 */
final class WeatherArea extends Area {
    private static final long HOUR = 3600000L;
    /** Condition ids in the OpenWeatherMap style the app maps to texts, with their icon codes. */
    private static final int[] CODES = {800, 801, 802, 803, 500, 501, 211, 741};
    private static final String[] ICONS = {"01", "02", "03", "04", "10", "10", "11", "50"};

    static final class City {
        int cityid;
        String name;
        double lat;
        double lon;
        double temp;
        double swing;
        int humidity;
    }

    private List<City> cities;

    WeatherArea(ReplacementServer server) {
        super(server, "weather");
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (cities == null) {
            cities = new Gson().fromJson(new String(read(new File(dir, "cities.json")), StandardCharsets.UTF_8),
                    new TypeToken<List<City>>() { }.getType());
        }
        String method = String.valueOf(params.get("method"));
        if (path.startsWith("/mapi/location") && method.equals("search_bycityname")) {
            json(exchange, 0, "", search(params.get("search"), number(params, "id", 0), number(params, "count", 20)));
            return;
        }
        City city = null;
        if (method.equals("get_weatherbycityid")) {
            for (City c : cities) {
                if (String.valueOf(c.cityid).equals(params.get("cityid"))) {
                    city = c;
                }
            }
        } else if (method.equals("get_weatherbylocation")) {
            city = nearest(Double.parseDouble(params.get("lat")), Double.parseDouble(params.get("lon")));
        }
        if (city == null) {
            json(exchange, 1, "no such city or method", null);
        } else {
            json(exchange, 0, "", forecast(city, System.currentTimeMillis()));
        }
    }

    private List<Map<String, Object>> search(String text, int first, int count) {
        String key = plain(text == null ? "" : text);
        List<Map<String, Object>> found = new ArrayList<>();
        for (City c : cities) {
            if (!key.isEmpty() && plain(c.name).contains(key)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cityid", c.cityid);
                item.put("name", c.name);
                found.add(item);
            }
        }
        return found.subList(Math.min(first, found.size()), Math.min(first + count, found.size()));
    }

    /** Lower case without accents, so "ha noi" finds "Hà Nội". */
    static String plain(String s) {
        return Normalizer.normalize(s.replace('đ', 'd').replace('Đ', 'D'), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double d = (c.lat - lat) * (c.lat - lat) + (c.lon - lon) * (c.lon - lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    /** Entries every 3 hours from the current UTC hour (on the hour) for 5 days. */
    static Map<String, Object> forecast(City city, long now) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<Map<String, Object>> data = new ArrayList<>();
        long start = now / HOUR * HOUR;
        for (int i = 0; i < 40; i++) {
            long time = start + i * 3 * HOUR;
            // local solar hour and day at the city
            double localHours = time / (double) HOUR + city.lon / 15;
            double hourOfDay = ((localHours % 24) + 24) % 24;
            long day = (long) Math.floor(localHours / 24);
            double temp = city.temp + city.swing * Math.sin((hourOfDay - 9) / 24 * 2 * Math.PI);
            int kind = (int) ((day * 7 + city.cityid + (long) (hourOfDay / 6)) % CODES.length);
            Map<String, Object> main = new LinkedHashMap<>();
            main.put("temp", round(temp));
            main.put("temp_min", round(temp - 1.5));
            main.put("temp_max", round(temp + 1.5));
            main.put("humidity", String.valueOf(city.humidity - (int) (10 * Math.sin((hourOfDay - 9) / 24 * 2 * Math.PI))));
            Map<String, Object> weather = new LinkedHashMap<>();
            weather.put("id", CODES[kind]);
            weather.put("icon", ICONS[kind] + (hourOfDay >= 6 && hourOfDay < 18 ? "d" : "n"));
            Map<String, Object> wind = new LinkedHashMap<>();
            wind.put("speed", String.valueOf(round(2 + (kind + hourOfDay / 6) % 5)));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("dt_txt", utc.format(new Date(time)));
            entry.put("main", main);
            entry.put("wind", wind);
            entry.put("weather", List.of(weather));
            data.add(entry);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("cityId", city.cityid);
        answer.put("cityName", city.name);
        answer.put("data", data);
        return answer;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static int number(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
