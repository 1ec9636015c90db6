/*
 * A TypeEvaluator that moves each Rect edge linearly from start to end, truncating each step
 * toward zero.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.Rect;

@TargetApi(14)
final class RectEvaluator implements TypeEvaluator {
    private Rect reusableRect;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Rect start = (Rect) startValue;
        Rect end = (Rect) endValue;
        // With left going from 0 to 100 at fraction 0.25 the result is 25; at fraction 0.33 over a
        // span of 10 the step is 3.3, which becomes 3.
        int left = start.left + (int) ((end.left - start.left) * fraction);
        int top = start.top + (int) ((end.top - start.top) * fraction);
        int right = start.right + (int) ((end.right - start.right) * fraction);
        int bottom = start.bottom + (int) ((end.bottom - start.bottom) * fraction);
        // When reusableRect holds a Rect, that same object is overwritten and returned. Otherwise
        // each call returns a new Rect.
        Rect rect = reusableRect;
        if (rect == null) {
            rect = new Rect(left, top, right, bottom);
        } else {
            rect.set(left, top, right, bottom);
        }

        return rect;
    }

    public RectEvaluator() {}
}
