package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the STAND-IN for the app's remote servers: the soccer results and votes (SoccerApiService).
 * GET /mapi/soccer?method=get_leagues | get_matchbydate&date=d-M-yyyy | get_matchbyid&id=N (each with dvid),
 * POST method=betmatch with dvid, bet (home|draw|away), mid. Leagues, teams and matches come from
 * data/soccer/soccer.json; a match's "day" counts from today, so its kick-off is that day at "time".
 * Lists are bare JSON arrays. Votes are kept per device while the server runs. /soccer/logo/NAME serves a
 * plain image for each logo its leagues and teams name.
 */
final class SoccerArea extends Area {
    private static final String[] BETS = {"home", "draw", "away"};

    private final JsonObject data;
    private final Map<Long, JsonObject> leagues = new LinkedHashMap<>();
    private final Map<Long, JsonObject> teams = new HashMap<>();
    private final Set<String> logos = new HashSet<>();
    /** match id -> device id -> index of the vote in BETS */
    private final Map<Long, Map<String, Integer>> votes = new HashMap<>();

    SoccerArea(ReplacementServer server) throws IOException {
        super(server, "soccer");
        data = JsonParser.parseString(new String(read(new File(dir, "soccer.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement league : data.getAsJsonArray("leagues")) {
            leagues.put(league.getAsJsonObject().get("id").getAsLong(), league.getAsJsonObject());
            logos.add(league.getAsJsonObject().get("logo").getAsString());
        }
        for (JsonElement team : data.getAsJsonArray("teams")) {
            teams.put(team.getAsJsonObject().get("id").getAsLong(), team.getAsJsonObject());
            logos.add(team.getAsJsonObject().get("logo").getAsString());
        }
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, Map<String, String> params)
            throws IOException {
        if (path.startsWith("/soccer/logo/")) {
            boolean named = logos.contains(path.substring("/soccer/logo/".length()));
            send(exchange, named ? 200 : 404, "image/png", named ? StoreArea.placeholder(path) : new byte[0]);
            return;
        }
        String method = String.valueOf(params.get("method"));
        String device = params.get("dvid");
        List<Object> list = new ArrayList<>();
        switch (method) {
            case "get_leagues":
                for (JsonObject league : leagues.values()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("lId", league.get("id").getAsLong());
                    item.put("c", league.get("name").getAsString());
                    item.put("lo", league.get("logo").getAsString());
                    list.add(item);
                }
                reply(exchange, list);
                return;
            case "get_matchbydate":
                for (JsonElement match : data.getAsJsonArray("matches")) {
                    Calendar day = kickOff(match.getAsJsonObject());
                    String date = day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
                            + day.get(Calendar.YEAR);
                    if (date.equals(params.get("date"))) {
                        list.add(matchInfo(match.getAsJsonObject(), device));
                    }
                }
                reply(exchange, list);
                return;
            case "get_matchbyid":
            case "betmatch":
                String id = params.get("get_matchbyid".equals(method) ? "id" : "mid");
                JsonObject match = find(id == null ? -1 : Long.parseLong(id));
                if (match == null) {
                    send(exchange, 404, "application/json", new byte[0]);
                } else if ("get_matchbyid".equals(method)) {
                    reply(exchange, matchInfo(match, device));
                } else {
                    int bet = Arrays.asList(BETS).indexOf(params.get("bet"));
                    boolean open = bet >= 0 && device != null && !"FT".equals(match.get("status").getAsString());
                    if (open) {
                        votes.computeIfAbsent(match.get("id").getAsLong(), k -> new HashMap<>()).put(device, bet);
                    }
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("ec", open ? 0 : 1);
                    reply(exchange, result);
                }
                return;
            default:
                send(exchange, 404, "text/plain", ("unknown method " + method).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject find(long id) {
        for (JsonElement match : data.getAsJsonArray("matches")) {
            if (match.getAsJsonObject().get("id").getAsLong() == id) {
                return match.getAsJsonObject();
            }
        }
        return null;
    }

    private static Calendar kickOff(JsonObject match) {
        String[] time = match.get("time").getAsString().split(":");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, match.get("day").getAsInt());
        day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        day.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** One match as the app's MatchInfo reads it; the counts include the votes sent here. */
    private Map<String, Object> matchInfo(JsonObject match, String device) {
        long id = match.get("id").getAsLong();
        JsonObject league = leagues.get(match.get("league").getAsLong());
        JsonObject home = teams.get(match.get("home").getAsLong());
        JsonObject away = teams.get(match.get("away").getAsLong());
        JsonArray goals = match.getAsJsonArray("goals");
        int[] counts = new int[3];
        for (int i = 0; i < 3; i++) {
            counts[i] = match.getAsJsonArray("votes").get(i).getAsInt();
        }
        Map<String, Integer> cast = votes.getOrDefault(id, new HashMap<>());
        for (int bet : cast.values()) {
            counts[bet]++;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("mId", id);
        info.put("st", kickOff(match).getTimeInMillis());
        info.put("s", match.get("status").getAsString());
        info.put("li", league.get("id").getAsLong());
        info.put("lc", league.get("name").getAsString());
        info.put("hi", home.get("id").getAsLong());
        info.put("ai", away.get("id").getAsLong());
        info.put("htn", home.get("name").getAsString());
        info.put("atn", away.get("name").getAsString());
        info.put("htl", home.get("logo").getAsString());
        info.put("atl", away.get("logo").getAsString());
        info.put("hg", goals.get(0).getAsInt());
        info.put("ag", goals.get(1).getAsInt());
        info.put("hw", counts[0]);
        info.put("d", counts[1]);
        info.put("aw", counts[2]);
        info.put("mbs", cast.containsKey(device) ? BETS[cast.get(device)] : "no");
        return info;
    }

    private static void reply(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
