package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The one server setting: when the Preferences key {@link #KEY} holds a URL such as
 * "http://127.0.0.1:8080", every request URL passed through {@link #rewrite} gets that scheme, host and
 * port (path and query stay). Unset, URLs are used as written.
 */
public final class ServerSetting {
    public static final String KEY = "server.url";

    public static String rewrite(String url) {
        String server = Preferences.getString(KEY, "");
        if (TextUtils.isEmpty(server) || url == null || !url.startsWith("http")) {
            return url;
        }
        Uri target = Uri.parse(server);
        return Uri.parse(url).buildUpon().scheme(target.getScheme())
                .encodedAuthority(target.getEncodedAuthority()).build().toString();
    }
}
