package unnamed;

/** How the label colour weighs the wallpaper's red, green and blue (Launcher$36): mode 0 is Rec. 601. */
public final class ColorSettings {
    private static final Settings settings = new Settings();

    private ColorSettings() {
    }

    public static Settings get() {
        return settings;
    }

    public static final class Settings {
        public int mode;
    }
}
