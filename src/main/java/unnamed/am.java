/*
 * Starts a delayed transition on sceneRoot, passing the a field of transition cast to ah, or null,
 * which makes the framework use its default transition.
 */
package unnamed;

import android.annotation.TargetApi;
import android.transition.TransitionManager;
import android.view.ViewGroup;

@TargetApi(19)
final class am extends al {
    @Override
    public final void a(final ViewGroup sceneRoot, final ae transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition == null ? null : ((ah) transition).a);
    }
}
