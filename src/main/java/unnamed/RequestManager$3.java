package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.we.base.info.DeviceInfo;

import android.os.Build;

public final class RequestManager$3 extends BinaryRequest {
    final RequestManager requestManager;
    final Map params;

    public RequestManager$3(RequestManager requestManager, String url, cc.b listener, cc.a errorListener) {
        super(url, listener, errorListener);
        this.requestManager = requestManager;
        // params is always null, so each call to c() builds a new map.
        this.params = null;
    }

    @Override
    protected final Map<String, String> c() throws bp {
        // The result holds only the device fields. utms falls back to "organic" when no utm_source
        // is stored.
        Map<String, String> pr = this.params != null ? this.params : new HashMap<String, String>();
        pr.put("vapp", String.valueOf(Preferences.getInstance().getVersionCode()));
        pr.put("dvid", DeviceInfo.getInstance().deviceId);
        pr.put("model", Build.MODEL);
        pr.put("mft", Build.MANUFACTURER);
        pr.put("lang", Locale.getDefault().toString());
        pr.put("utms", Preferences.getInstance().getString("utm_source", "organic"));
        return pr;
    }
}
