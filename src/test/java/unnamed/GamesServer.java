package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.SubscriptionManager;


import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import server.ReplacementServer;

/** Test support: the replacement server with a wheel of the given sectors, the app pointed at it. */
public final class GamesServer {
    private GamesServer() {
    }

    /** sectors: lines "sector PRIZE WEIGHT" for the server's data/games/luckyspin.txt. */
    public static ReplacementServer start(String sectors) throws Exception {
        ReplacementServer server = new ReplacementServer(0,
                dataWith("games/luckyspin.txt", sectors + "\ndailyTurns 3\nbonusDays 7\nbonusTurns 2\n"));
        RequestManager.init(RuntimeEnvironment.getApplication());
        Preferences.putString(ServerSetting.KEY, server.url());
        return server;
    }

    /** A copy of the server's own data with the given text in place of the file at path (relative to the data folder). */
    public static File dataWith(String path, String text) throws Exception {
        File data = Files.createTempDirectory("server").toFile();
        try (Stream<Path> files = Files.walk(ReplacementServer.DATA.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.toPath().resolve(ReplacementServer.DATA.toPath().relativize(file).toString());
                if (!Files.exists(copy)) {
                    Files.copy(file, copy);
                }
            }
        }
        Files.write(new File(data, path).toPath(), text.getBytes());
        return data;
    }

    /** Signs the phone's subscriber in over mobile data (user_login) and returns the stored user. */
    public static UserSession signIn() throws Exception {
        final UserSession[] user = new UserSession[1];
        UserManager.getInstance().login(session -> user[0] = session);
        await(() -> user[0] != null);
        return user[0];
    }

    /** Puts a Viettel SIM in the phone; the SIM info the app loaded at its start is read again. */
    public static void insertViettelSim() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("452").setMnc("04").buildSubscriptionInfo());
        final boolean[] loaded = new boolean[1];
        SimInfoLoader.getInstance().load(app, info -> loaded[0] = true, true);
        await(() -> loaded[0]);
    }

    /** Runs the main looper (Volley answers there), its clock 50 ms on a turn, until the condition holds (20 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
