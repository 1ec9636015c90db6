package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Part of the STAND-IN for the app's remote servers: the lunar calendar's day pictures (DayFragment).
 * /calendar/day/s_DDMM.jpg, the picture of an event day, is data/lunar/event.png;
 * /calendar/day/normal_N.jpg (N 0..12), a plain day's picture, is data/lunar/normal.png.
 */
final class LunarArea extends Area {

    LunarArea(ReplacementServer server) {
        super(server, "lunar");
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String file = name.matches("s_(0[1-9]|[12]\\d|3[01])(0[1-9]|1[0-2])\\.jpg") ? "event.png"
                : name.matches("normal_([0-9]|1[0-2])\\.jpg") ? "normal.png" : null;
        if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", read(new File(dir, file)));
        }
    }
}
