/*
 * Hands the scene root to OverlayHelper.attach with the overlay from the given reference, or with
 * null when no reference is passed; any non-null reference must be a KitKatTransitionRef or the
 * cast throws.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class KitKatViewGroupOverlay extends TransitionImpl {
    @Override
    public void apply(ViewGroup sceneRoot, TransitionRef transitionRef) {
        OverlayHelper.attach(sceneRoot, transitionRef == null
                ? null : ((KitKatTransitionRef) transitionRef).overlay);
    }
}
