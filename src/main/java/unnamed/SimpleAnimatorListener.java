package unnamed;

import android.animation.AnimatorListenerAdapter;

/** An animator listener with empty callbacks; subclasses override the ones they need. */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
