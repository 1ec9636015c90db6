package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the STAND-IN for the app's remote servers: the lucky-spin game (/mapi/luckyspin), the user
 * service (/mapi/user), the phone-number detection (/get-number) and the game's placeholder images
 * (/resource/luckyspin/, from data/games/resource). It keeps each user's points,
 * turns and cards in memory. The wheel's sectors with their weights and the daily turns come from
 * data/games/luckyspin.txt; a spin picks a sector at random by weight. Phone sign-in: user_registerphone
 * makes a code that the carrier would send by SMS from 5656 (kept in {@link #smsOutbox}); the same
 * registration sent back with that code signs the phone in.
 */
public final class GamesArea extends Area {
    /** Phone number -> text of the SMS the carrier would send it. */
    public static final Map<String, String> smsOutbox = new HashMap<>();

    static final class User {
        String id, token, tokenId = "", phone = "", carrier = "", platform = "", device = "";
        int points, numSpin, consecutive, luckyCount;
        long lastDay = Long.MIN_VALUE;
        long rewardedWeek = -1;
        boolean firstGiftGiven;
    }

    final List<int[]> sectors = new ArrayList<>();
    int dailyTurns, bonusDays, bonusTurns;
    final Map<String, User> byToken = new HashMap<>();
    final Map<String, User> byKey = new HashMap<>();
    final Map<String, String> pendingCodes = new HashMap<>();
    final Random random = new Random();

    GamesArea(ReplacementServer server) throws IOException {
        super(server, "games");
        for (String line : Files.readAllLines(new File(dir, "luckyspin.txt").toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("sector")) {
                sectors.add(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2])});
            } else if (f[0].equals("dailyTurns")) {
                dailyTurns = Integer.parseInt(f[1]);
            } else if (f[0].equals("bonusDays")) {
                bonusDays = Integer.parseInt(f[1]);
            } else if (f[0].equals("bonusTurns")) {
                bonusTurns = Integer.parseInt(f[1]);
            }
        }
    }

    @Override
    protected synchronized void answer(HttpExchange exchange, String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/resource/luckyspin/")) {
            File image = new File(dir, path.substring(1));
            if (path.contains("..") || !image.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", read(image));
            }
            return;
        }
        if (path.endsWith("get-number")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            send(exchange, 200, "application/json",
                    ("{\"errorCode\":0,\"ip\":\"" + ip + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String method = String.valueOf(p.get("method"));
        String device = p.getOrDefault("dvid", "");
        switch (method) {
            case "user_loginwithfacebook": {
                User u = user("fb:" + p.get("token_id"));
                u.tokenId = p.get("token_id");
                u.platform = "facebook";
                u.device = device;
                ok(exchange, record(u));
                return;
            }
            case "user_login":
                // Over mobile data the carrier tells the service which subscriber is asking.
                ok(exchange, record(subscriber(device)));
                return;
            case "user_getfirstgift": {
                User u = subscriber(device);
                int success = u.firstGiftGiven ? 0 : 1;
                u.firstGiftGiven = true;
                ok(exchange, Arrays.asList(success, Arrays.asList(u.id, "", u.phone, "", "", u.token, "1", true, "")));
                return;
            }
            case "user_registerphone": {
                String phone = p.getOrDefault("phone", "");
                String code = p.get("code");
                if (!phone.matches("\\d{8,11}")) {
                    pack(exchange, 1031, "bad phone number", "VN");
                } else if (code == null) {
                    code = String.valueOf(100000 + random.nextInt(900000));
                    pendingCodes.put(phone, code);
                    smsOutbox.put(phone, "Cyber code :: " + code);
                    ok(exchange, new ArrayList<>());
                } else if (!code.equals(pendingCodes.get(phone))) {
                    pack(exchange, 1030, "wrong code", "VN");
                } else {
                    pendingCodes.remove(phone);
                    User u = user("phone:" + phone);
                    u.phone = "84" + phone;
                    u.carrier = "vt";
                    u.platform = "phone";
                    ok(exchange, Arrays.asList(record(u)));
                }
                return;
            }
            default:
                break;
        }
        User u = byToken.get(p.get("session"));
        if (u == null) {
            pack(exchange, 1027, "session expired", "VN");
            return;
        }
        rollDay(u);
        switch (method) {
            case "user_getaccount":
                ok(exchange, account(u));
                return;
            case "lucky_getgameinfo": {
                List<Integer> prizes = new ArrayList<>();
                for (int[] sector : sectors) {
                    prizes.add(sector[0]);
                }
                ok(exchange, Arrays.asList(Arrays.asList(u.points, u.numSpin, u.consecutive, bonusTurns, prizes,
                        u.luckyCount)));
                return;
            }
            case "lucky_spin": {
                if (u.numSpin <= 0) {
                    pack(exchange, 1020, "no turn left", "VN");
                    return;
                }
                u.numSpin--;
                int index = pickSector();
                int prize = sectors.get(index)[0];
                if (prize == 1) {
                    u.numSpin++;
                } else if (prize == 2) {
                    u.luckyCount++;
                } else {
                    u.points = Math.max(0, u.points + prize);
                }
                ok(exchange, Arrays.asList(index + 1, u.points, u.numSpin, u.consecutive, bonusTurns));
                return;
            }
            case "lucky_exchangepointtogift":
            case "lucky_exchangeluckytogift": {
                boolean lucky = method.equals("lucky_exchangeluckytogift");
                int amount = lucky ? 10000 : Integer.parseInt(p.getOrDefault("amount", "0"));
                LocalDate today = LocalDate.now();
                long week = today.get(IsoFields.WEEK_BASED_YEAR) * 100L + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
                if (lucky ? u.luckyCount <= 0 : amount <= 0 || u.points < amount) {
                    pack(exchange, 1052, "not enough points", "VN");
                    return;
                }
                if (!lucky && u.rewardedWeek == week) {
                    pack(exchange, 1053, "already rewarded this week", "VN");
                    return;
                }
                if (lucky) {
                    u.luckyCount--;
                } else {
                    u.points -= amount;
                    u.rewardedWeek = week;
                }
                int telco = Integer.parseInt(p.getOrDefault("telco", "1"));
                ok(exchange, Arrays.asList(Arrays.asList(digits(13), digits(11), telco, amount),
                        Arrays.asList(u.points, u.numSpin, bonusTurns, u.luckyCount)));
                return;
            }
            default:
                pack(exchange, 404, "unknown method " + method, "VN");
        }
    }

    /** A new day gives the daily turns; bonusDays days in a row add bonusTurns. */
    void rollDay(User u) {
        long today = LocalDate.now().toEpochDay();
        if (u.lastDay == today) {
            return;
        }
        u.consecutive = u.lastDay == today - 1 ? u.consecutive + 1 : 1;
        u.numSpin = dailyTurns;
        if (u.consecutive >= bonusDays) {
            u.numSpin += bonusTurns;
            u.consecutive = 0;
        }
        u.lastDay = today;
    }

    int pickSector() {
        int total = 0;
        for (int[] sector : sectors) {
            total += sector[1];
        }
        int r = random.nextInt(total);
        int i = 0;
        while (r >= sectors.get(i)[1]) {
            r -= sectors.get(i)[1];
            i++;
        }
        return i;
    }

    /** [phone, mobilePackage, dataPackage, 4 x [title, value, expiry, subtitle], footer labels, updateTime]. */
    List<Object> account(User u) {
        long expiry = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        List<Object> items = new ArrayList<>();
        String[][] rows = {{"Main balance", "0 d", "Prepaid"}, {"Promotion", "0 d", "Bonus"},
                {"On-net minutes", "0 min", "Calls"}, {"Data", "0 MB", "Mobile data"}};
        for (String[] row : rows) {
            items.add(Arrays.asList(row[0], row[1], expiry, row[2]));
        }
        return Arrays.asList(u.phone, "Prepaid", "Mobile data", items, Arrays.asList("Top up", "Change package"),
                System.currentTimeMillis());
    }

    User user(String key) {
        User u = byKey.get(key);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(byKey.size() + 1);
            u.token = "s" + digits(16);
            byKey.put(key, u);
            byToken.put(u.token, u);
        }
        return u;
    }

    User subscriber(String device) {
        User u = user("dvid:" + device);
        if (u.phone.isEmpty()) {
            u.phone = "849" + String.format("%08d", Math.abs(device.hashCode() % 100000000));
            u.carrier = "vt";
            u.platform = "mobile";
            u.device = device;
        }
        return u;
    }

    /** The user record: [deviceInfo, apiEndpoint, phone, carrier, platform, session, tokenId, inWhiteList, sdkInfo]. */
    static List<Object> record(User u) {
        return Arrays.asList(u.device, "", u.phone, u.carrier, u.platform, u.token, u.tokenId, false, "");
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    static void ok(HttpExchange exchange, Object body) throws IOException {
        pack(exchange, 0, "", "VN", body);
    }
}
