/*
 * Picks one transition implementation by API level in the static initializer and forwards
 * setLayoutTransition to it. A null transition is passed on as null.
 */
package unnamed;

import android.os.Build;
import android.view.ViewGroup;

public final class LayoutTransitionCompat {

    public static void setLayoutTransition(ViewGroup container, TransitionCompat transition) {
        impl.setLayoutTransition(container, transition == null ? null : transition.mImpl);
    }

    private static TransitionImpl impl;
    static {
        if (Build.VERSION.SDK_INT < 19) {
            impl = new KitKatViewGroupOverlay();
        } else {
            impl = new KitKatTransitionImpl();
        }
    }

}
