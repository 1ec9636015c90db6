/*
 * Removes a target view id from the wrapped transition and returns this for chaining, on API 23
 * and later.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
final class TransitionApi23 extends TransitionWrapper {
	@Override
	public final TransitionRef removeTarget(int viewId) {
		transition.removeTarget(viewId);
		return this;
	}
}
