package unnamed;

/**
 * The base URLs of the app's servers (ParamCrypto) and of the theme images (ThemeInfo).
 */
public final class Urls {
    public static final String mapiBaseUrl = "http://api.example/mapi/";
    public static final String newsBaseUrl = "http://news.weather.example/mapi/";
    public static final String adsBaseUrl = "http://ads.example/mapi/";
    public static final String staticBaseUrl = "https://static.launcher.example/";
    public static final String themeThumbsUrl = "http://static.wallstore.example/resource/themestore/thumbs/";
    public static final String themeDetailsUrl = "http://static.wallstore.example/resource/themestore/details/";
}
