package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The vendor dual-SIM APIs that SimInfoLoader tries for a second SIM when the platform's
 * subscription list is not available. No vendor list ships with the app, so both are empty and
 * only the default TelephonyManager lookup runs.
 */
public final class SimApiConfig {
    public static List<ApiMethodSpec> getApiMethodSpecs() {
        return new ArrayList<>();
    }

    public static List<ReflectCall> getReflectCalls() {
        return new ArrayList<>();
    }
}
