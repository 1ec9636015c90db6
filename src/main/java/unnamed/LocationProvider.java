/*
 * Returns the device's last known location from the platform LocationManager, trying the network
 * provider first and then GPS; it never requests a fresh fix. init creates the single instance and
 * throws if called again, and getInstance returns null until then.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

public final class LocationProvider {
    private static LocationProvider instance;

    public static synchronized void init(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }
        instance = new LocationProvider(context);
    }

    private static String TAG = "GPSTracker";
    private Context context;
    private boolean gpsEnabled = false;
    private Location location;
    protected LocationManager locationManager;
    private boolean networkEnabled = false;

    public static LocationProvider getInstance() {
        return instance;
    }

    private LocationProvider(Context context) {
        // "location" is the Context.LOCATION_SERVICE name.
        this.locationManager = (LocationManager) context.getSystemService("location");
        this.context = context;
    }

    /**
     * Provider states are read again on every call. Returns null when neither provider is enabled,
     * when neither has a cached fix, or when an exception is caught after the field was cleared.
     */
    public final Location getLocation() {
        try {
            this.gpsEnabled = this.locationManager.isProviderEnabled("gps");
            this.networkEnabled = this.locationManager.isProviderEnabled("network");
            if (this.gpsEnabled || this.networkEnabled) {
                if (this.networkEnabled) {
                    this.location = null;
                    if (this.locationManager != null) {
                        // Without coarse location permission the method returns null here and
                        // never tries GPS.
                        if (ActivityCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") != 0 && ActivityCompat.checkSelfPermission(this.context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                            new StringBuilder("getLocation: ").append(this.location);
                            return this.location;
                        }
                        this.location = this.locationManager.getLastKnownLocation("network");
                        // A null network fix falls through to GPS when GPS is enabled. For
                        // example, with network on but no fix, and GPS on with a fix, the GPS fix
                        // is returned.
                        if (this.location != null) {
                            return this.location;
                        }
                    }
                }
                if (this.gpsEnabled) {
                    this.location = null;
                    if (this.location == null && this.locationManager != null) {
                        // Without location permission this call throws SecurityException, which is
                        // caught below, and the method returns the null set just above.
                        this.location = this.locationManager.getLastKnownLocation("gps");
                        if (this.location != null) {
                            return this.location;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.location;
    }
}
