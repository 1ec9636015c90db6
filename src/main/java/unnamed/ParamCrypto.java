/*
 * Maps endpoint codes from ApiEndpoint to full URLs, each a path appended to one of four base URLs
 * in Urls. It also maps codes to RPC method names for the two endpoints that need one. Unknown
 * codes give an empty string in both methods.
 */
package unnamed;

public final class ParamCrypto {
    /**
     * Case labels must be distinct compile-time constants, so each code maps to exactly one URL.
     * LOCATION and LOCATION_ALT both give the same location URL.
     */
    public static String getUrl(int type) {
        switch (type) {
            case ApiEndpoint.LOCATION:
                return Urls.newsBaseUrl + "location";
            case ApiEndpoint.NEWS:
                return Urls.newsBaseUrl + "news";
            case ApiEndpoint.TREND:
                return Urls.adsBaseUrl + "trend";
            case ApiEndpoint.ADVERT:
                return Urls.adsBaseUrl + "advert";
            case ApiEndpoint.WALLPAPER:
                return Urls.mapiBaseUrl + "wallpaper";
            case ApiEndpoint.THEME:
                return Urls.mapiBaseUrl + "theme";
            case ApiEndpoint.CONFIG_V2:
                // Only this path ends in a slash.
                return Urls.staticBaseUrl + "config_v2/";
            case ApiEndpoint.CONFIG:
                return Urls.mapiBaseUrl + "config";
            case ApiEndpoint.MARKET:
                return Urls.newsBaseUrl + "market";
            case ApiEndpoint.LUCKY_SPIN:
                return Urls.mapiBaseUrl + "luckyspin";
            case ApiEndpoint.TRACKING:
                return Urls.mapiBaseUrl + "tracking";
            case ApiEndpoint.USER:
                return Urls.mapiBaseUrl + "user";
            case ApiEndpoint.LOG:
                return Urls.mapiBaseUrl + "log";
            case ApiEndpoint.LOCATION_ALT:
                return Urls.newsBaseUrl + "location";
            default:
                return "";
        }
    }

    /**
     * Codes other than WALLPAPER and THEME have no method name and return "".
     */
    public static String getMethodName(int type) {
        switch (type) {
            case ApiEndpoint.WALLPAPER:
                return "wallpaper.getbycat";
            case ApiEndpoint.THEME:
                return "theme.getbycat_v2";
            default:
                return "";
        }
    }
}
