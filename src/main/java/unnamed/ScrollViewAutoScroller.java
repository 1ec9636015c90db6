package unnamed;

import android.support.v4.widget.AutoScrollHelper;
import android.widget.ScrollView;

/** Scrolls a folder's page up or down while a dragged icon is held near its top or bottom edge. */
public class ScrollViewAutoScroller extends AutoScrollHelper {
    private final ScrollView scrollView;

    public ScrollViewAutoScroller(ScrollView scrollView) {
        super(scrollView);
        this.scrollView = scrollView;
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        scrollView.scrollBy(0, deltaY);
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        return scrollView.canScrollVertically(direction);
    }
}
