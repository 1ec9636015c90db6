/*
 * A vertical index strip that draws each entry of sections in an equal-height band and reports the
 * band under the finger to an AppsContainer. dispatchDraw highlights entries that also appear in
 * currentSections, which is set through setListCurrentSections. It draws the entry "-1" as the
 * allapp_recent_icon drawable, coloured the same way. onTouchEvent tracks a press that starts
 * inside the bar, and selectSectionAt turns the touch Y into a band index. paint, sectionListener
 * and topPadding are never assigned in this class, so they must be set from outside before drawing
 * or touching.
 */
package com.we.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolor.launcher.R;

import java.util.ArrayList;

import unnamed.AppsContainer;

public class IndexBarView extends View {

    /**
     * dispatchDraw uses this paint without a null check whenever there are two or more sections.
     */
    Paint paint;
    /**
     * Receives onSectionTouched and is called without a null check for every in-range touch.
     */
    AppsContainer sectionListener;
    boolean touching = false;
    float touchY;
    /**
     * Blank space kept above the first band and below the last.
     */
    float topPadding;
    ArrayList<String> sections;
    Context context;

    /**
     * Entries to highlight. The caller's list is copied into it, so later changes to the caller's
     * list do not affect it.
     */
    private ArrayList<String> currentSections;

    int selectedIndex = -1;

    private Drawable recentIcon;

    public IndexBarView(Context context) {
        super(context);
        sections = new ArrayList<String>();
        currentSections = new ArrayList<String>();
        this.context = context;
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sections = new ArrayList<String>();
        currentSections = new ArrayList<String>();
        this.context = context;
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sections = new ArrayList<String>();
        currentSections = new ArrayList<String>();
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        final Paint paint = this.paint;

        // With zero or one section, nothing of the bar's own is drawn.
        if (sections != null && sections.size() > 1) {
            float totalHeight = getMeasuredHeight() - 2 * topPadding;
            // For example, with a height of 500, a topPadding of 10 and 24 sections, each band is
            // 480 / 24 = 20 px.
            float sectionHeight = totalHeight / sections.size();
            float heightFromFontMetrics = paint.descent() - paint.ascent();
            // Half of the space left over after the font height. Together with descent, it roughly
            // centres the text in its band.
            float blankSpaceBottomAndTop = (sectionHeight - heightFromFontMetrics) / 2;

            String sectionCaption;

            for (int i = 0; i < sections.size(); i++) {
                sectionCaption = sections.get(i);

                if(sectionCaption.equals("-1")) {
                    float textWidth = paint.measureText(sectionCaption);
                    float marginLeft = (getMeasuredWidth() - textWidth)/2;
                    // Uses the same vertical placement as a text entry, so the icon sits where the
                    // caption's text would be drawn.
                    float marginTop = topPadding + (i * sectionHeight) + blankSpaceBottomAndTop + paint.descent();

                    recentIcon = getResources().getDrawable(R.drawable.allapp_recent_icon);
                    Rect boundRect = new Rect();
                    paint.getTextBounds(sectionCaption, 0, sectionCaption.length(), boundRect);

                    // The icon is made square, using the larger side of the caption's text bounds,
                    // and is anchored at the text's top-left corner.
                    int widthRect = Math.max(boundRect.width(), boundRect.height());
                    int left = (int) (marginLeft + boundRect.left);
                    int top = (int) (marginTop + boundRect.top);
                    int right = (int) (marginLeft + (boundRect.left + widthRect));
                    int bottom = (int) (widthRect + boundRect.top + marginTop);
                    recentIcon.setBounds(left, top, right, bottom);

                    // Highlighted and other entries get different colour filters, using the same
                    // two values as the text colours below.
                    if (currentSections.contains(sections.get(i))) {
                        recentIcon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        recentIcon.setColorFilter(-6710887, PorterDuff.Mode.SRC_ATOP);
                    }
                    recentIcon.draw(canvas);

                } else {
                    float textWidth = paint.measureText(sectionCaption);
                    float marginLeft = (getMeasuredWidth() - textWidth) / 2;
                    if (currentSections.contains(sections.get(i))) {
                        paint.setColor(-1);
                    } else {
                        paint.setColor(-6710887);
                    }

                    float marginTop = topPadding + (i * sectionHeight) + blankSpaceBottomAndTop + paint.descent();
                    canvas.drawText(sectionCaption, marginLeft, marginTop, paint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }

    private boolean isPointInside(float x, float y) {
        // The check compares against getLeft and getTop, the view's position in its parent, and
        // has no right-hand limit on x.
        return x >= getLeft() && y >= getTop() && y <= getTop() + getMeasuredHeight();
    }

    private void selectSectionAt(float y) {
        touchY = y;
        float totalHeight = getMeasuredHeight() - 2 * topPadding;
        float sectionHeight = totalHeight / sections.size();
        float sectionRelativeTop = touchY - getTop() - topPadding;
        // For example, with 20 px bands, a topPadding of 10 and getTop 0, a touch at y 55 gives
        // (55 - 10) / 20 = 2.25, which is band 2. The cast truncates toward zero, so a touch up to
        // one band above the first also gives index 0.
        selectedIndex = (int) (sectionRelativeTop / sectionHeight);
        // Indices past the last band are not reported, but selectedIndex keeps the out-of-range
        // value.
        if (selectedIndex >= 0 && selectedIndex < sections.size()) {
            sections.get(selectedIndex);
            sectionListener.onSectionTouched(touchY, selectedIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Only presses that begin inside the bar start tracking. Returning true keeps the
                // later move and up events coming to this view.
                if (isPointInside(ev.getX(), ev.getY())) {
                    touching = true;
                    selectSectionAt(ev.getY());
                    return true;
                } else {
                    selectedIndex = -1;
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                if(touching){
                    if (isPointInside(ev.getX(), ev.getY())) {
                        selectSectionAt(ev.getY());
                        return true;
                    } else {
                        // Leaving the bar clears the selection, but touching stays true, so moving
                        // back inside resumes reporting.
                        selectedIndex = -1;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if(touching){
                    // Release ends tracking and clears the selection; the event itself still
                    // returns false.
                    touching = false;
                    selectedIndex = -1;
                }
                break;
        }
        return false;
    }

    public void setListCurrentSections (ArrayList<String> listCurrentSections) {
        // Replaces the whole highlight list and redraws.
        currentSections.clear();
        currentSections.addAll(listCurrentSections);
        invalidate();
    }
}
