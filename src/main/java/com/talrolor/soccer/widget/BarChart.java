package com.talrolor.soccer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.talrolor.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    private Paint valuePaint;  // paint for text used to show the label
    private float textHeight;  // height of the text used to show the label on the bar

    private int[] yValues;
    private float[] barHeights;  // height of the bars after being normalized

    private List<String> xLabels;
    private List<Paint> barPaints;  // each paint for each bar
    private List<Paint> labelPaints;  // each paint for each label

    private float barWidth;  // width of the bars
    private float barSpacing;  // spacing of the bar

    private float density;

    public BarChart(Context context) {
        super(context);
        initPaints();
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setYVals(int[] values) {
        yValues = values;

        if (barPaints == null) {
            barPaints = new ArrayList<>();
        } else if (barPaints.size() > 0) {
            barPaints.clear();
        }

        labelPaints.clear();

        for (int i = 0; i < values.length; i++) {
            // create a paint for each bar, then add into list
            barPaints.add(createDefaultPaint());
            // create a paint for label of each, then add into list
            labelPaints.add(createLabelPaint());
        }

        // re-draw view
        invalidate();
    }

    public void setXVals(List<String> labels) {
        if (xLabels == null) {
            xLabels = new ArrayList<>();
        } else if (xLabels.size() > 0) {
            xLabels.clear();
        }

        xLabels.addAll(labels);
        // re-draw view
        invalidate();
    }

    public void setBarColor(int color) {
        for (int i = 0, size = barPaints.size(); i < size; i++) {
            // get paint from list of paints and set color for each
            Paint paint = barPaints.get(i);
            paint.setColor(color);
        }

        // re-draw view
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int[] values = yValues;
        int maxValueIndex = -1;
        int numValue = values.length;

        // get index of the maximum value
        if (numValue == 0) {
            maxValueIndex = -1;
        } else {
            maxValueIndex = 0;
            for (int i = 1; i < numValue; i++) {
                if (values[maxValueIndex] < values[i]) {
                    maxValueIndex = i;
                }
            }
        }

        if (maxValueIndex == -1 || xLabels.size() <= 0) {
            return;
        }

        int mWidth = getWidth();
        int mHeight = getHeight();

        int padding = (int) (20 * density);

        // calculate the height of the bars and the labels on it
        float barHeightsInfo = mHeight - padding * 4 - textHeight * 2;

        // normalize heights of all bars
        numValue = barPaints.size();
        barHeights = new float[numValue];
        barHeights[maxValueIndex] = barHeightsInfo;  // the maximum values always have the maximum height when normalized

        for (int i = 0; i < numValue; i++) {
            if (i != maxValueIndex)
                barHeights[i] = (float) values[i] / values[maxValueIndex] * barHeightsInfo;
        }

        // calculate the width of each bar
        barWidth = (mWidth - padding * 2 - barSpacing * (numValue - 1)) / (float) numValue;

        for (int i = 0; i < numValue; i++) {
            float currentLeftBar = padding + barWidth * i;
            float currentLeftSpacingBar = currentLeftBar + barSpacing * i;
            float currentRightBar = currentLeftSpacingBar + barWidth;

            float currentTopBar;
            if (values[i] > 0) {
                currentTopBar = mHeight - barHeights[i] - padding * 4;
            } else {
                currentTopBar = mHeight - barHeights[i] - padding * 2.5f;
            }

            float currentBottomBar;
            if (values[i] > 0) {
                currentBottomBar = currentTopBar + barHeights[i] + padding * 2 - textHeight;
            } else {
                currentBottomBar = currentTopBar;
            }

            Rect bounds = new Rect();
            String label = "" + values[i];

            // calculate the x coordinate of the label
            valuePaint.getTextBounds(label, 0, label.length(), bounds);
            float startValue = currentLeftSpacingBar + barWidth / 2 - bounds.width() / 2f;

            bounds = new Rect();
            // calculate the x coordinate of the bar label
            String barLabel = i < xLabels.size() ? xLabels.get(i) : "";
            labelPaints.get(i).getTextBounds(barLabel, 0, barLabel.length(), bounds);
            float startLabel = currentLeftSpacingBar + barWidth / 2 - bounds.width() / 2f;
            // calculate the y coordinate of the bar label
            float endLabel = currentBottomBar + padding + textHeight;

            // draw the bar
            canvas.drawRect(currentLeftSpacingBar, currentTopBar, currentRightBar, currentBottomBar, barPaints.get(i));

            if (xLabels != null && xLabels.size() == numValue) {
                // draw the bar label
                canvas.drawText(xLabels.get(i), startLabel, endLabel, labelPaints.get(i));
            }
            // draw the label
            canvas.drawText(label, startValue, currentTopBar - padding / 2, valuePaint);
        }
    }

    private void initPaints() {
        yValues = new int[0];
        xLabels = new ArrayList<>();
        barPaints = new ArrayList<>();
        labelPaints = new ArrayList<>();

        density = getResources().getDisplayMetrics().density;

        valuePaint = new Paint();
        valuePaint.setColor(ContextCompat.getColor(getContext(), R.color.match_detail_fragment_text_color));
        valuePaint.setTextSize(14 * density);
        valuePaint.setAntiAlias(true);

        Rect bounds = new Rect();
        valuePaint.getTextBounds("0", 0, 1, bounds);

        textHeight = bounds.height();
        barSpacing = 40 * density;
    }

    private Paint createDefaultPaint() {
        Paint paint = new Paint();
        paint.setColor(0xFFFFBB33);

        return paint;
    }

    private Paint createLabelPaint() {
        Paint textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.match_detail_fragment_text_color));
        textPaint.setTextSize(14 * density);
        textPaint.setAntiAlias(true);

        return textPaint;
    }
}
