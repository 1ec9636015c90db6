package unnamed;

import android.view.View;

/**
 * Gives access to the pages of a paged view.
 */
public interface PageHost {
    /**
     * Index may be past the last page; CubeTransformer requests position + 1 and accepts null.
     */
    public View getPageAt(int index);

    public int getCurrentPage();
}
