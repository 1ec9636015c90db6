package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the STAND-IN for the app's remote servers: the install log (TrackingReceiver). A td=pack post
 * of method=log_loginstall is recorded with all its fields (utm_*, vapp, dvid, model, ...) in installs;
 * any other method is refused with error 1.
 */
public final class TrackingArea extends Area {
    /** The installs logged, oldest first. */
    public static final List<Map<String, String>> installs = Collections.synchronizedList(new ArrayList<>());

    TrackingArea(ReplacementServer server) {
        super(server, "tracking");
    }

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (!"log_loginstall".equals(params.get("method"))) {
            pack(exchange, 1, "unknown method", "VN");
            return;
        }
        installs.add(params);
        pack(exchange, 0, "", "VN");
    }
}
