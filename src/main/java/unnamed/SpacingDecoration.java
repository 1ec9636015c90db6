/*
 * Adds the same spacing on the left, right and bottom of each RecyclerView item, taken from a
 * dimension resource. The first item also gets it on top, so the gap between items is one spacing,
 * not two.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.launcher.R;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(Context context) {

        // Read once, in pixels, when the decoration is created.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.default_recycler_item_space);
    }


    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, RecyclerView.State state) {

        // only the first item gets top spacing
        outRect.top = parent.getChildLayoutPosition(view) == 0 ? spacing : 0;

        outRect.bottom = spacing;

        outRect.left = spacing;
        outRect.right = spacing;

    }
}
