/*
 * Fills a request parameter map with the app version, device id, device model and maker, locale
 * and install source, creating a HashMap when given null. The same map is filled and returned, and
 * these keys overwrite any values it already held.
 */
package unnamed;

import android.os.Build;

import com.we.base.info.DeviceInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ApiParams {
    public static Map<String, Object> addCommonParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap();
        }
        Preferences.getInstance();
        params.put("vapp", String.valueOf(Preferences.getVersionCode()));
        params.put("dvid", DeviceInfo.getInstance().deviceId);
        params.put("model", Build.MODEL);
        params.put("mft", Build.MANUFACTURER);
        params.put("lang", Locale.getDefault().toString());
        Preferences.getInstance();
        // Falls back to "organic" when no utm_source has been stored.
        params.put("utms", Preferences.getString("utm_source", "organic"));
        return params;
    }
}
