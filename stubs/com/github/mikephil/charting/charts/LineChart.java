// Stand-in for MPAndroidChart (v2.1.0 API), written from this project's calls; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * A line chart: a polyline per data set over the x labels. Touching the chart highlights the
 * nearest x position and shows the marker view there.
 */
public class LineChart extends Chart<LineData> {

    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();

    /** The highlighted x index, or -1. */
    private int mHighlight = -1;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1.5f));
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(dp(10f));
    }

    @Override
    public void setData(LineData data) {
        mHighlight = -1;
        super.setData(data);
    }

    /** One legend entry per line: its first colour and its label. */
    @Override
    protected void computeLegend() {
        List<LineDataSet> sets = mData.getDataSets();
        int[] colors = new int[sets.size()];
        String[] labels = new String[sets.size()];
        for (int i = 0; i < sets.size(); i++) {
            colors[i] = sets.get(i).getColor(0);
            labels[i] = sets.get(i).getLabel();
        }
        mLegend.setComputedEntries(colors, labels);
    }

    private float contentLeft() {
        return getPaddingLeft() + dp(15f);
    }

    private float contentRight() {
        return getWidth() - getPaddingRight() - dp(15f);
    }

    private float contentTop() {
        return getPaddingTop() + dp(10f);
    }

    private float contentBottom() {
        return getHeight() - getPaddingBottom() - mLabelPaint.getTextSize() - dp(8f);
    }

    private float xPosition(int xIndex) {
        int count = mData.getXValCount();
        if (count < 2) {
            return (contentLeft() + contentRight()) / 2f;
        }
        return contentLeft() + xIndex * (contentRight() - contentLeft()) / (count - 1);
    }

    private float yPosition(float val, float yMin, float yMax) {
        return contentBottom() - (val - yMin) / (yMax - yMin) * (contentBottom() - contentTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getXValCount() == 0) {
            return;
        }
        // The y range always includes zero, as the values are amounts.
        float yMin = Math.min(0f, mData.getYMin());
        float yMax = Math.max(0f, mData.getYMax());
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // Only this grey baseline is drawn; MPAndroidChart also draws the x and y axes with grid
        // lines and y labels, which this stub leaves out.
        mLinePaint.setColor(Color.LTGRAY);
        canvas.drawLine(contentLeft(), contentBottom(), contentRight(), contentBottom(), mLinePaint);

        // Each data set is drawn only as a polyline in its first colour; MPAndroidChart's
        // LineChart by default also draws circles at the entries and their value texts, which this
        // stub leaves out.
        for (LineDataSet set : mData.getDataSets()) {
            mPath.reset();
            List<Entry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xPosition(e.getXIndex());
                float y = yPosition(e.getVal(), yMin, yMax);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mLinePaint.setColor(set.getColor(0));
            canvas.drawPath(mPath, mLinePaint);
        }

        // Labels are skipped evenly where they would overlap.
        List<String> xVals = mData.getXVals();
        float widest = 0f;
        for (String label : xVals) {
            widest = Math.max(widest, mLabelPaint.measureText(label));
        }
        float spacing = xVals.size() > 1 ? (contentRight() - contentLeft()) / (xVals.size() - 1) : Float.MAX_VALUE;
        int step = Math.max(1, (int) Math.ceil((widest + dp(4f)) / spacing));
        float labelY = contentBottom() + dp(4f) + mLabelPaint.getTextSize();
        for (int i = 0; i < xVals.size(); i += step) {
            canvas.drawText(xVals.get(i), xPosition(i), labelY, mLabelPaint);
        }

        drawDescription(canvas);
        drawMarker(canvas, yMin, yMax);
    }

    private void drawMarker(Canvas canvas, float yMin, float yMax) {
        if (mMarkerView == null || mHighlight < 0) {
            return;
        }
        // The marker goes to the first data set with an entry at the highlighted x index, whereas
        // MPAndroidChart picks the data set whose value lies closest to the touch.
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            Entry e = sets.get(i).getEntryForXIndex(mHighlight);
            if (e != null) {
                mMarkerView.refreshContent(e, i);
                mMarkerView.measureAndLayout();
                mMarkerView.draw(canvas, xPosition(mHighlight), yPosition(e.getVal(), yMin, yMax));
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getXValCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int count = mData.getXValCount();
            int index = 0;
            if (count > 1) {
                float spacing = (contentRight() - contentLeft()) / (count - 1);
                index = Math.round((event.getX() - contentLeft()) / spacing);
                index = Math.max(0, Math.min(count - 1, index));
            }
            if (index != mHighlight) {
                mHighlight = index;
                invalidate();
            }
        }
        return true;
    }
}
