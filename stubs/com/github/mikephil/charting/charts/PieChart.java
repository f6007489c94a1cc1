// Stand-in for MPAndroidChart (v2.1.0 API), written from this project's calls; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * A pie (or, with the hole, doughnut) chart: one slice per entry, in the data set's colours.
 */
public class PieChart extends Chart<PieData> {

    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mHoleTransparent = false;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private String mCenterText = "";
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues = false;

    private Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** true leaves the hole empty, so whatever is behind the chart shows; otherwise it is white. */
    public void setHoleColorTransparent(boolean enable) {
        mHoleTransparent = enable;
        invalidate();
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
        invalidate();
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    /** Angle in degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    /** Kept only; this stand-in does not turn the pie by touch. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Slice values are shown as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    public void setCenterText(String text) {
        mCenterText = text != null ? text : "";
        invalidate();
    }

    /**
     * One legend entry per slice that has both a colour and a label, then the data set's own label
     * with no colour.
     */
    @Override
    protected void computeLegend() {
        PieDataSet set = mData.getDataSet();
        List<Integer> setColors = set.getColors();
        List<String> xVals = mData.getXVals();
        int count = Math.min(setColors.size(), Math.min(set.getEntryCount(), xVals.size()));
        int[] colors = new int[count + 1];
        String[] labels = new String[count + 1];
        for (int j = 0; j < count; j++) {
            colors[j] = setColors.get(j);
            labels[j] = xVals.get(j);
        }
        colors[count] = Legend.COLOR_SKIP;
        labels[count] = set.getLabel();
        mLegend.setComputedEntries(colors, labels);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        float total = set.getYValueSum();

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f - set.getSelectionShift();
        if (radius <= 0 || total <= 0) {
            drawDescription(canvas);
            return;
        }
        float inner = mDrawHole ? radius * mHoleRadius / 100f : 0f;

        // With a hole each slice is a thick arc, so the hole stays untouched.
        if (inner > 0) {
            float mid = (radius + inner) / 2f;
            mOval.set(cx - mid, cy - mid, cx + mid, cy + mid);
            mSlicePaint.setStyle(Paint.Style.STROKE);
            mSlicePaint.setStrokeWidth(radius - inner);
        } else {
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mSlicePaint.setStyle(Paint.Style.FILL);
        }
        List<Entry> entries = set.getYVals();
        float angle = mRotationAngle;
        float space = set.getSliceSpace();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle + space / 2f, Math.max(0f, sweep - space), inner <= 0, mSlicePaint);
            angle += sweep;
        }

        if (inner > 0) {
            float ring = radius * mTransparentCircleRadius / 100f;
            if (ring > inner) {
                float mid = (ring + inner) / 2f;
                mOval.set(cx - mid, cy - mid, cx + mid, cy + mid);
                mSlicePaint.setStrokeWidth(ring - inner);
                mSlicePaint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawArc(mOval, 0f, 360f, false, mSlicePaint);
            }
            if (!mHoleTransparent) {
                mSlicePaint.setStyle(Paint.Style.FILL);
                mSlicePaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, mSlicePaint);
            }
        }

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(13f));
        mTextPaint.setColor(set.getValueTextColor());
        if (Color.alpha(set.getValueTextColor()) != 0) {
            float labelRadius = (radius + inner) / 2f;
            angle = mRotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float val = entries.get(i).getVal();
                float sweep = val / total * 360f;
                double middle = Math.toRadians(angle + sweep / 2f);
                String text = mUsePercentValues ? String.format("%.1f %%", val / total * 100f) : String.valueOf(val);
                canvas.drawText(text, cx + (float) (labelRadius * Math.cos(middle)),
                        cy + (float) (labelRadius * Math.sin(middle)), mTextPaint);
                angle += sweep;
            }
        }

        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mCenterText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
        drawDescription(canvas);
    }
}
