package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's remote servers, whose hosts are unreachable here: one HTTP server on the
 * loopback address that answers the app's endpoints from the data files in stubs/server/data.
 * The app reaches it through the server setting (Preferences key "server.url", see unnamed.ServerSetting).
 * Start: java server.ReplacementServer PORT [DATA_DIR]; tests: ReplacementServer.start(0) (a free port).
 * Each area has one Area subclass beside this file and one line below naming the paths it answers.
 */
public final class ReplacementServer {
    public static final File DATA = new File("stubs/server/data");

    final HttpServer http;
    final File data;

    public ReplacementServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One line per area: its handler and the paths (prefixes) it answers.
        new ConfigArea(this).at("/mapi/config", "/config_v2/");
        new GamesArea(this).at("/mapi/luckyspin", "/mapi/user", "/get-number", "/resource/luckyspin/");
        new LunarArea(this).at("/calendar/day/");
        new StoreArea(this).at("/mapi/theme", "/mapi/wallpaper", "/mapi/market", "/theme/data/", "/wallpaper/",
                "/resource/themestore/", "/appstore/");
        new NewsArea(this).at("/mapi/news", "/mapi/trend", "/news/");
        new SoccerArea(this).at("/mapi/soccer", "/soccer/logo/");
        new WeatherArea(this).at("/mapi/weather", "/mapi/location");
        new TrackingArea(this).at("/mapi/log");
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, DATA);
    }

    /** The value for the server setting: scheme, loopback host and the port it listens on. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(Integer.parseInt(args[0]),
                args.length > 1 ? new File(args[1]) : DATA);
        System.out.println("replacement server at " + server.url());
    }
}
