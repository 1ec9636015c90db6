/*
 * Shows a popup of actions next to an anchor view, sized and placed by the free screen space
 * around that view. The constructor reads the display size once. It then either builds its own
 * padded RelativeLayout holding a ScrollView around a vertical LinearLayout, or adopts the
 * caller's layout, and wraps it in a focusable PopupWindow. showAt measures the content, picks an
 * animation style and an x/y position, and may shrink the ScrollView so the popup fits above or
 * below the anchor. Only the self-built layout has a ScrollView to shrink.
 */
package unnamed;

import com.talrolor.launcher.R;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public final class ActionPopup implements PopupWindow.OnDismissListener
{
    public PopupWindow popup;
    private Context context;
    private WindowManager windowManager;
    private RelativeLayout root;
    private ScrollView scrollView;
    /**
     * Vertical list inside scrollView; set only when the constructor builds its own layout, so it
     * and scrollView stay null for a supplied layout.
     */
    private LinearLayout content;
    private int backgroundRes;
    private int mode;
    private int padding;
    /**
     * Display size in pixels, read once in the constructor and never refreshed; showAt uses it to
     * measure the free space on each side of the anchor.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean ownsLayout;

    public ActionPopup(Context context, int animationStyle, int backgroundRes, RelativeLayout popupLayout)
    {
        this.context = context;
        this.backgroundRes = backgroundRes;
        this.mode = 0;
        this.windowManager = (WindowManager) context.getSystemService("window");

        // Display.getSize exists from API 13, so older devices fall back to the deprecated
        // getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= 13)
        {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else
        {
        	screenWidth = windowManager.getDefaultDisplay().getWidth();
        	screenHeight = windowManager.getDefaultDisplay().getHeight();
        }

        if (popupLayout == null)
        {
            // 4 dp converted to pixels; the root gets half of it left and right and all of it top
            // and bottom, e.g. 8 px vertical and 4 px horizontal at density 2.
            this.padding = (int) (4 * this.context.getResources().getDisplayMetrics().density);
            this.ownsLayout = true;
            this.root = new RelativeLayout(this.context);
            this.root.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
            this.root.setPadding(padding / 2, padding, padding / 2, padding);
            this.content = new LinearLayout(this.context);
            this.content.setOrientation(LinearLayout.VERTICAL);
            this.content.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
            this.scrollView = new ScrollView(this.context);
            this.scrollView.setId(16908290);
            RelativeLayout.LayoutParams rps = new RelativeLayout.LayoutParams(-2, -2);
            rps.addRule(3, 0);
            this.scrollView.setLayoutParams(rps);
            // The background goes on the ScrollView, not the root, so the root's padding stays
            // outside the drawn background.
            this.scrollView.setBackgroundResource(this.backgroundRes);
            this.scrollView.addView(this.content);
            this.root.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            this.root.addView(this.scrollView);
        }
        else
        {
            this.root = popupLayout;
            this.root.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        }

        this.popup = new PopupWindow(this.context);
        this.popup.setWidth(-2);
        this.popup.setHeight(-2);
        this.popup.setTouchable(true);
        this.popup.setFocusable(true);
        this.popup.setOutsideTouchable(true);
        this.popup.setContentView(this.root);
        // ColorDrawable(0) is fully transparent, so only the content's own background shows.
        this.popup.setBackgroundDrawable(new ColorDrawable(0));
        this.popup.setAnimationStyle(animationStyle);
        // A touch outside the window dismisses it and is consumed; every other touch goes on to
        // the content.
        this.popup.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public final boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popup.dismiss();
                    return true;
                }
                else
                    return false;
            }
        });
    }

    public final void showAt(View anchor)
    {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        // measure(0, 0) passes UNSPECIFIED specs and gives the content's natural size. A height
        // written into the ScrollView's layout params by an earlier call is never reset here.
        this.root.measure(0, 0);
        int rootHeight = this.root.getMeasuredHeight();
        int rootWidth = this.root.getMeasuredWidth();
        int topSpace = anchorRect.top;
        int bottomSpace = this.screenHeight - anchorRect.bottom;
        int leftSpace = anchorRect.left;
        int rightSpace = this.screenWidth - anchorRect.right;
        // Ties go below the anchor and to the left-aligned animation styles, because both tests
        // need strictly more room above or to the left.
        boolean growUp = topSpace > bottomSpace;
        boolean alignRight = leftSpace > rightSpace;

        if (growUp)
        {
            if (alignRight)
                this.popup.setAnimationStyle(R.style.Animations_PopUpMenu_Right);
            else
                this.popup.setAnimationStyle(R.style.Animations_PopUpMenu_Left);
        }
        else
        {
            if (alignRight)
                this.popup.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
            else
                this.popup.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
        }

        int xPos;
        int yPos;

        // Example: screen 1080 px, anchor left 900 and width 100, popup 300 wide. 900 + 300 >
        // 1080, so extra is 200 and xPos is 700, ending the popup at the anchor's right edge. An
        // anchor at 100 with width 100 instead centres it: 150 - 150 = 0.
        if (anchorRect.left + rootWidth > this.screenWidth)
        {
            int extra = rootWidth - anchor.getWidth();
            xPos = anchorRect.left - extra;
            if (xPos < 0)
                xPos = 0;
        }
        else if (anchor.getWidth() < rootWidth)
            xPos = anchorRect.centerX() - rootWidth / 2;
        else
            xPos = anchorRect.left;

        if (growUp)
        {
            // Too tall for the space above: the ScrollView is capped at topSpace minus the anchor
            // height, and the popup is pinned to the top. It sits just under the status bar when
            // the platform's status_bar_height dimension resolves, else at 0.
            if (rootHeight > topSpace)
            {
                if (this.scrollView != null)
                    this.scrollView.getLayoutParams().height = topSpace - anchor.getHeight();
                int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                yPos = 0;

                if (resourceId > 0)
                    yPos = this.context.getResources().getDimensionPixelSize(resourceId);
            }
            else
                yPos = anchorRect.top - rootHeight;
        }
        else
        {
            // Below the anchor the popup starts at its bottom edge; its height is capped to the
            // remaining space only when a ScrollView exists.
            yPos = anchorRect.bottom;
            if (rootHeight > bottomSpace && this.scrollView != null)
                this.scrollView.getLayoutParams().height = bottomSpace;
        }

        this.popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    @Override
    public final void onDismiss()
    {
    }
}
