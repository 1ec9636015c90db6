/*
 * Lists the screen transition effects, each with a fixed integer value used to store and restore
 * the choice. The enum maps a stored value back to an effect and gives each effect its localized
 * display name, read from string resources through the application context.
 */
package unnamed;

import android.content.Context;

import com.talrolor.launcher.R;

/**
 * Enum for screen transition effects
 */
public enum ScreenEffect {
    Standard(1),
    Cube(2),
    Fade(3),
    Page(4),
    Rotation(5),
    Windmill(6);

    public final int value;

    ScreenEffect(int val) {
        value = val;
    }

    /**
     * Linear scan over the constants; for example 4 gives Page, and any unmatched value such as 0
     * or 7 gives Standard.
     */
    public static ScreenEffect getEffectByValue(int level) {
        for (ScreenEffect val: values()
             ) {
            if (level == val.value) {
                return val;
            }
        }
        return Standard;
    }

    public static String getEffectName(ScreenEffect effect) {
        App.getInstance();
        Context context = App.context;
        // Switches on the stored value, so Standard (1) takes the default branch. A null effect
        // throws here.
        switch (effect.value) {
            case 2:
                return context.getResources().getString(R.string.screen_effect_cube);
            case 3:
                return context.getResources().getString(R.string.screen_effect_fade);
            case 4:
                return context.getResources().getString(R.string.screen_effect_page);
            case 5:
                return context.getResources().getString(R.string.screen_effect_rotate);
            case 6:
                return context.getResources().getString(R.string.screen_effect_windmill);
            default:
                return context.getResources().getString(R.string.screen_effect_standard);
        }
    }
}
