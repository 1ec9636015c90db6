package unnamed;

import android.support.v4.view.ViewPager;

/** Moves the pages of a PageHost while they scroll, as the chosen ScreenEffect says. */
public interface ScreenEffectAnimator extends ViewPager.OnPageChangeListener {
    void setEffect(ScreenEffect effect);

    void pause();

    void resume();

    /** Direction of the scroll in progress. */
    interface ScrollState {
        int IDLE = 0;
        int FORWARD = 1;
        int BACKWARD = 2;
    }
}
