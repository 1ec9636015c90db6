package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Part of the STAND-IN for the app's remote servers: the remote config (ConfigUpdater, ConfigManager).
 * GET /mapi/config?method=config_getmainconfig_v2 answers the latest release's versionCode
 * (data/config/release.properties) and the names of the newest config files in data/config/config_v2
 * (KIND_N.ext: the highest N of each kind key_config, json_config, notification);
 * /config_v2/NAME serves such a file.
 */
final class ConfigArea extends Area {
    private static final String[] KINDS = {"key_config", "json_config", "notification"};

    ConfigArea(ReplacementServer server) {
        super(server, "config");
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.startsWith("/config_v2/")) {
            File file = new File(new File(dir, "config_v2"), path.substring("/config_v2/".length()));
            if (path.contains("..") || !file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, file.getName().endsWith(".json") ? "application/json" : "text/plain", read(file));
            }
        } else if (!"config_getmainconfig_v2".equals(params.get("method"))) {
            json(exchange, 1, "unknown method " + params.get("method"), null);
        } else {
            Properties release = new Properties();
            try (Reader reader = new FileReader(new File(dir, "release.properties"))) {
                release.load(reader);
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("versionCode", Integer.parseInt(release.getProperty("versionCode")));
            for (String kind : KINDS) {
                config.put(kind, newest(kind));
            }
            json(exchange, 0, "", config);
        }
    }

    /** The name of the config file of this kind with the highest number, or null when there is none. */
    private String newest(String kind) {
        String best = null;
        int bestNumber = -1;
        for (String name : new File(dir, "config_v2").list()) {
            if (name.startsWith(kind + "_")) {
                String number = name.substring(kind.length() + 1, name.lastIndexOf('.'));
                if (number.matches("\\d+") && Integer.parseInt(number) > bestNumber) {
                    bestNumber = Integer.parseInt(number);
                    best = name;
                }
            }
        }
        return best;
    }
}
