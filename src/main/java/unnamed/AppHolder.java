/*
 * Holds one public static AppHolder reference, which this class itself never assigns.
 */
package unnamed;

public final class AppHolder {

    public static AppHolder instance;
}
