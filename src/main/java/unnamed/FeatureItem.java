package unnamed;

/**
 * Built-in widget entries shown by icon resource and title. Each subclass fixes its item type
 * (1000 clock, 1001 booster, 1002 search) and cell span in init().
 */
public abstract class FeatureItem extends ItemInfo {

    public int iconRes;

    public String title;

    /**
     * Resets the type and span, so call it before assigning other fields.
     */
    public abstract void init();

    public static final class BoosterItem extends FeatureItem {

        public boolean enabled;

        public float ratio;

        @Override
        public final void init() {
            itemType = 1001;
            spanX = 1;
            spanY = 1;
        }
    }

    public static final class ClockItem extends FeatureItem {

        @Override
        public final void init() {
            itemType = 1000;
            spanX = 4;
            spanY = 1;
        }
    }

    public static final class SearchItem extends FeatureItem {

        @Override
        public final void init() {
            itemType = 1002;
            spanX = 4;
            spanY = 1;
        }
    }
}
