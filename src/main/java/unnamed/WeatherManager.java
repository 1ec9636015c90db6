/*
 * Lazily created singleton holding three UTC date formats, a default City and an API service built
 * on a background executor, so apiService stays null until that task has run. toDisplayTemperature
 * converts stored temperatures for display, reading the unit preference on every call.
 */
package unnamed;

import com.we.utils.http.IApiRequest;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class WeatherManager {
    private static WeatherManager instance;
    IApiRequest apiService;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private City location = new City();
    private boolean ready = false;

    private WeatherManager() {
        // All three formats read and write UTC times whatever the device's zone.
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        hourFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        ApiClient.getExecutors().executorService().execute(new Runnable() {
            @Override
            public void run() {
                apiService = ApiClient.createRetrofit("http://news.appmaker.example/mapi/").create(IApiRequest.class);
            }
        });
    }

    public static WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    public static int getTemperatureUnit() {
        return Preferences.getInstance().getInt("we://weather_temperature", 1);
    }

    public static double toDisplayTemperature(double value) {
        // unit 2 shows Fahrenheit, anything else keeps Celsius
        if (getTemperatureUnit() == 2) {
            // Example: 25 becomes 25 × 1.8 + 32 = 77, and -40 stays -40.
            return (value * (9D / 5D)) + 32;
        }
        return value;
    }
}
