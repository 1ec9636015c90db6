package unnamed;

/** Sizes of the feature icons (booster), from the device profile: App.getInstance().grid.config. */
public final class AppConfig {
    /** The columns of the app grids (folders, drawer) and the gaps between their pages. */
    public float numColumns;
    public int pageWidthGap;
    public int pageHeightGap;

    public int iconSize;
    /** The booster ring's size: the icon's. */
    public int progressSize;
    public int iconPadding;
    /** The height of the drop target bar over the pages while an item is dragged. */
    public int dropTargetBarHeight;

    public AppConfig(DeviceProfile profile) {
        numColumns = profile.numColumns;

        iconSize = profile.iconSizePx;
        progressSize = iconSize;
        iconPadding = iconSize / 8;
        dropTargetBarHeight = (int) (48 * profile.scale);
    }
}
