/*
 * Builds a row of folder-name tabs for a PagedView and keeps the row's scroll position and text
 * scale in step with paging. setViewPager clears the tab strip, installs a PageChangeListener on
 * the pager and calls populateTabs. populateTabs inflates one tab per page, tags it with its page
 * index and hands its label to folder pages. While the pager moves, the listener forwards position
 * and offset to the strip and to scrollToTab, which grows the leaving and arriving tab text
 * between scale 1 and 1.5 and scrolls so the current tab stays centred. populateTabs uses the
 * inflater created in onFinishInflate, so this view must be inflated before setViewPager is
 * called.
 */
package com.we.launcher;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrolor.launcher.R;
import com.we.launcher.smarttablayout.SmartTabLayout;

import unnamed.RtlViewUtils;

public class FolderSmartTab extends SmartTabLayout {

    int folderNameTextSize = 0;
    LayoutInflater inflater;
    
    public FolderSmartTab(Context context) {
        super(context);
    }

    public FolderSmartTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderSmartTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created here rather than in the constructors, so populateTabs can only work after
        // inflation has finished.
        inflater = LayoutInflater.from(getContext());
        folderNameTextSize = getResources().getDimensionPixelSize(R.dimen.folder_name_textsize);
    }
    
    @Override
    protected final void populateTabs() {
        // The loop makes one tab per page. The loop index is stored as the view tag so the click
        // handlers can recover the page without capturing i.
        for (int i = 0; i < viewPager.getPageCount(); i++) {
            View view = inflater.inflate(R.layout.folder_smart_tab, tabStrip, false);
            view.setTag(i);
            TextView tv = (TextView) view.findViewById(R.id.folder_name_tv);
            tv.setText(viewPager.getPageTitle(i));
            if (view == null) {
                throw new IllegalStateException("tabView is null.");
            } else {
                tabStrip.addView(view);
                // Only the pager's current page starts out selected; onPageSelected moves the
                // selected flag afterwards.
                if (i == viewPager.getCurrentPage()) {
                    view.setSelected(true);
                }
                // Hand the tab's label to its folder page
                View page = viewPager.getPageAt(i);
                // Only pages that are FolderCustomizeContent receive the label as their
                // anchorView; other pages are left untouched.
                if (page instanceof FolderCustomizeContent) {
                    FolderCustomizeContent fcc = (FolderCustomizeContent) page;
                    fcc.anchorView = tv;
                }
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A tap on another tab snaps the pager to that page. A tap on the tab that is
                    // already current is passed to the launcher's onClick instead, and only when
                    // the pager is a FolderCustomizePagedView with a non-null launcher.
                    final int pos = (Integer) v.getTag();
                    if (pos != viewPager.getCurrentPage()) {
                        viewPager.snapToPage(pos);
                    } else {
                        if (viewPager instanceof FolderCustomizePagedView) {
                            FolderCustomizePagedView foler = (FolderCustomizePagedView) viewPager;
                            Launcher l = foler.getLauncher();
                            if (l != null) {
                                l.onClick(v);
                            }
                        }
                    }
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // A long press follows the same path as a tap, and it always returns true so
                    // the event counts as consumed.
                    final int pos = (Integer) v.getTag();
                    if (pos != viewPager.getCurrentPage()) {
                        viewPager.snapToPage(pos);
                    } else {
                        if (viewPager instanceof FolderCustomizePagedView) {
                            FolderCustomizePagedView foler = (FolderCustomizePagedView) viewPager;
                            Launcher l = foler.getLauncher();
                            if (l != null) {
                                l.onClick(v);
                            }
                        }
                    }
                    return true;
                }
            });
            // Every tab starts at scale 1 and alpha 0.5. scrollToTab later sets the text scale and
            // alpha of the current and next tabs.
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(0.5f);
        }
    }

    /**
     * Relays pager events to the tab strip and to the parent class's viewPagerPageChangeListener
     * when one is set. It ignores any position that has no tab.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        
        /**
         * Last state seen by onPageScrollStateChanged. onPageSelected only moves the strip itself
         * when this is SCROLL_STATE_IDLE, because during a scroll onPageScrolled already keeps the
         * strip in step.
         */
        private int scrollState;
        
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();
            
            // Drops events whose position has no tab, such as events that arrive while the strip
            // is empty.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
            scrollState = state;
            
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public final void onPageSelected(int position) {
            int tabCount = tabStrip.getChildCount();
            
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            
            // Only when the pager is idle is the strip moved here, with offset 0, so that it lands
            // exactly on the new tab.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            tabCount = tabStrip.getChildCount();
            // Exactly one tab, the one at position, ends up selected.
            for (int i = 0; i < tabCount; i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
            
            // Tabs other than the selected one are reset to scale 1 and alpha 0.5. The selected
            // tab keeps the values scrollToTab gave it.
            int count = tabStrip.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i != position) {
                    View tab = tabStrip.getChildAt(i);
                    tab.setScaleX(1f);
                    tab.setScaleY(1f);
                    tab.setAlpha(0.5f);
                }
            }
        }
    }

    @Override
    public void setViewPager(PagedView pagedView) {
        // Old tabs are removed first, so switching pagers leaves no stale tabs. A null pager
        // leaves the strip empty.
        tabStrip.removeAllViews();
        viewPager = pagedView;
        if (pagedView != null) {
            pagedView.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }
    }

    /**
     * Scrolls the strip so that the point positionOffset of the way from tab tabIndex to the next
     * tab is centred, and scales the text of both tabs. Text scaling only happens for offsets from
     * 0 to 1.
     */
    @Override
    protected final void scrollToTab(int tabIndex, float positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        
        final boolean isRtl = RtlViewUtils.isRtl(this);
        // Every child of the strip must be a FolderTab, or these casts throw.
        FolderTab selectedChild = (FolderTab) tabStrip.getChildAt(tabIndex);
        // Fallback shift used when there is no next tab: the selected tab's width plus its
        // horizontal margins, times positionOffset.
        int extraOffset = (int) ((RtlViewUtils.width(selectedChild) + RtlViewUtils.horizontalMargins(selectedChild)) * positionOffset);
        // getChildAt returns null past the last tab, so the last tab has no next child.
        FolderTab nextChild = (FolderTab) tabStrip.getChildAt(tabIndex + 1);
        // Scale is clamped to the range 1 to 1.5, and alpha is the scale minus 0.5, giving 0.5 to
        // 1. For example, offset 0.3 gives the next tab scale 1 and alpha 0.5 (0.8 is clamped up
        // to 1), and gives the current tab scale 1.2 and alpha 0.7.
        float end = 1f + 0.5f;
        if (0f <= positionOffset && positionOffset <= 1) {
            if (nextChild != null) {
                float scaleX2 = positionOffset + 0.5f;
                float scaleX = Math.min(Math.max(1f, scaleX2), end);
                nextChild.setTextScale(scaleX, scaleX - 0.5f);
            }
            float scaleX2 = 1.5f - positionOffset;
            float scaleX = Math.min(Math.max(1f, scaleX2), end);
            selectedChild.setTextScale(scaleX, scaleX - 0.5f);
        }

        // When a next tab exists, extraOffset is replaced by the centre-to-centre distance between
        // the two tabs, including the margins between them, times positionOffset and rounded up.
        // For example, with widths 100 and 60, a selected marginEnd of 10, a next marginStart of
        // 10 and offset 0.5: (10 + 60 + 30) * 0.5 = 50.
        if (nextChild != null) {
            int selectedWidthHalf = RtlViewUtils.width(selectedChild) / 2 + RtlViewUtils.marginEnd(selectedChild);
            int nextWidthHalf = RtlViewUtils.width(nextChild) / 2;
            int margin = nextWidthHalf + selectedWidthHalf;
            int pagerOffset = (int) Math.ceil((RtlViewUtils.marginStart(nextChild) + margin) * positionOffset);
            extraOffset = pagerOffset;
        }

        // These shifts line up the selected tab's centre, not its start edge, with this view's
        // centre. Only the one for the current layout direction is nonzero.
        int hsvWidthDiff = 0;
        int hsvWidthDiff2 = 0;
        if (isRtl) {
            hsvWidthDiff2 = -RtlViewUtils.outerWidth(selectedChild) / 2 + this.getWidth() / 2 - RtlViewUtils.paddingStart(this);
        } else {
            hsvWidthDiff = RtlViewUtils.outerWidth(selectedChild) / 2 - this.getWidth() / 2 + RtlViewUtils.paddingStart(this);
        }

        int hsvScrollX = RtlViewUtils.startEdge(selectedChild, false);
        int marginStart = RtlViewUtils.marginStart(selectedChild);

        int scrollAmount = 0;
        // In RTL the scroll value is measured back from the view's width, and extraOffset is
        // subtracted because the next tab lies toward smaller x.
        if (isRtl) {
            scrollAmount = hsvScrollX + marginStart;
            scrollAmount = scrollAmount - extraOffset - getWidth() + RtlViewUtils.horizontalPadding(this) + hsvWidthDiff2;
        } else {
            scrollAmount = hsvScrollX - marginStart + extraOffset + hsvWidthDiff;
        }

        boolean scrollingRight = positionOffset <= -0.5f;
        if (!scrollingRight) {
            scrollTo(scrollAmount, 0);
        }
    }
}
