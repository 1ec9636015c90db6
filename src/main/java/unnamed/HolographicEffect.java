/*
 * Replaces an ImageView's picture with a StateListDrawable that shows a copy tinted with the holo
 * light blue while the view is pressed or focused. The swap happens on the first apply call made
 * while the view is pressed or focused and has a measurable drawable. After that, statesUpdated
 * makes every later call return at once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * Gives an ImageView a highlighted picture for its pressed and focused states: a copy of its image
 * tinted with the highlight colour, made once, the first time the view is pressed or focused.
 */
public class HolographicEffect {
    private final int highlightColor;
    private boolean statesUpdated;

    public HolographicEffect(Context context) {
        // The two-argument getColor with a null theme requires API 23.
        highlightColor = context.getResources().getColor(android.R.color.holo_blue_light, null);
    }

    public void apply(ImageView view) {
        // apply has to be called again whenever the view's state changes; a call made while the
        // view is neither pressed nor focused changes nothing.
        if (statesUpdated || !(view.isPressed() || view.isFocused())) {
            return;
        }
        Drawable image = view.getDrawable();
        // Drawables without an intrinsic size, such as plain colour drawables that report -1, are
        // skipped, and the flag stays false so a later call can try again.
        if (image == null || image.getIntrinsicWidth() <= 0 || image.getIntrinsicHeight() <= 0) {
            return;
        }
        statesUpdated = true;
        Bitmap original = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(original);
        image.setBounds(0, 0, original.getWidth(), original.getHeight());
        image.draw(canvas);
        Bitmap highlighted = original.copy(Bitmap.Config.ARGB_8888, true);
        // SRC_ATOP paints the colour only where the image has pixels, so transparent areas stay
        // transparent and the icon's outline is kept.
        new Canvas(highlighted).drawColor(highlightColor, PorterDuff.Mode.SRC_ATOP);
        Drawable normal = new BitmapDrawable(view.getResources(), original);
        Drawable pressed = new BitmapDrawable(view.getResources(), highlighted);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the empty state set must come
        // last as the fallback.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_focused}, pressed);
        states.addState(new int[]{}, normal);
        view.setImageDrawable(states);
    }
}
