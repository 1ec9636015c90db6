/*
 * Plain int ids from 1 to 14 with no enum type, so any int can be passed where one is expected.
 * CONFIG_V2 and CONFIG, like LOCATION and LOCATION_ALT, are separate ids.
 */
package unnamed;

/**
 * The endpoint ids that ParamCrypto.getUrl and getMethodName map to URLs and method names.
 */
public final class ApiEndpoint {
    public static final int LOCATION = 1;
    public static final int NEWS = 2;
    public static final int TREND = 3;
    public static final int ADVERT = 4;
    public static final int WALLPAPER = 5;
    public static final int THEME = 6;
    public static final int CONFIG_V2 = 7;
    public static final int CONFIG = 8;
    public static final int MARKET = 9;
    public static final int LUCKY_SPIN = 10;
    public static final int TRACKING = 11;
    public static final int USER = 12;
    public static final int LOG = 13;
    public static final int LOCATION_ALT = 14;
}
