/*
 * A scroll view for a folder page that slides a footer view in step with scrolling. Once inflated,
 * it finds the content and footer children by id. On each scroll change, it derives a vertical
 * scroll offset for the footer from how far the scrolled bottom edge has passed the content's
 * bottom.
 */
package com.we.launcher.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.talrolor.launcher.R;
import com.we.launcher.FolderFooterView;

public class CyberScrollView extends ScrollView {
    private final String tag = "CyberScrollView";

    private FolderFooterView footerView;
    private View contentView;
    private LineListener lineListener;
    private ScrollViewListener scrollViewListener = null;

    public interface ScrollViewListener {
    }

    public interface LineListener {
    }

    public CyberScrollView(Context context,
                           AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLineListener(LineListener lineListener) {
        this.lineListener = lineListener;
    }

    public CyberScrollView(Context context,
                           AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /** The folder page's grid and the footer under it (folder_customize_item). */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.content);
        footerView = (FolderFooterView) findViewById(R.id.folder_footer);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // If either id is absent from the inflated layout, scrolling leaves the footer untouched.
        if (footerView == null || contentView == null) {
            return;
        }
        int top = getScrollY() + getBottom();
        int bottom = getBottom();

        int footerViewHeight = (int) getResources().getDimension(R.dimen.footer_view_height);
        int footerViewAdjust = top - contentView.getBottom() + footerViewHeight;
        // Slides the footer into view once the content bottom is reached.
        int offset = (int) Math.max(-(footerViewHeight - getResources().getDimension(R.dimen.header_footer_view_height)),
                top >= (contentView.getBottom() - footerViewHeight) && (footerView.getVisibility() == VISIBLE)
                        ? (footerViewAdjust - footerViewHeight)
                        : -footerViewHeight);
        // Example with footer_view_height 100 and header_footer_view_height 40: the offset is
        // clamped to the range -60 to 0. Before the content end nears, the footer sits at -60. At
        // top = content bottom - 30 it is at -30. From the content bottom on, it is at 0. A footer
        // that is not VISIBLE stays at -60.
        footerView.scrollTo(0, (int) Math.min(0, offset));
    }
}
