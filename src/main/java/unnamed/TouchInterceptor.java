/*
 * Callback that takes a touch MotionEvent and returns a boolean decision.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchInterceptor {
	boolean onInterceptTouch(MotionEvent ev);
}
