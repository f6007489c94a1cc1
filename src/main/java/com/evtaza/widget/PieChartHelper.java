/*
 * Builds MPAndroidChart pie data from a list of labels and a list of values, and styles a PieChart
 * to show it. createPieData turns each value into a whole-number percentage of totalPrice, gives
 * each slice a random color and hides the value text. setupPieChart makes the chart a ring with a
 * hole, attaches the data, hides the legend and starts an animation. The constructor's context is
 * used only to scale the selection shift by screen density.
 */
package com.evtaza.widget;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PieChartHelper {

    private Context context;

    public PieChartHelper(Context context) {
        this.context = context;
    }

    /**
     * A new Random is made on each call, and nextInt(255) excludes 255, so each channel ranges
     * from 0 to 254.
     */
    private int randomColor() {
        Random random = new Random();

        return Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));

    }

    public PieData createPieData(int count, float range, List<String> xValues, List<Float> values, float totalPrice) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < xValues.size(); i++) {
            // Null labels become empty strings, so the label list stays aligned index for index
            // with the values.
            xVals.add(xValues.get(i) != null ? xValues.get(i) : "");
        }
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < values.size(); i++) {
            // A value of 30 with a total of 120 gives 25. Rounding happens per slice, so the
            // results need not add up to 100.
            float real_val = Math.round((values.get(i) / totalPrice) * 100);
            // The second argument is the x index, and it pairs entry i with label i in xVals.
            yVals1.add(new Entry(real_val, i));
        }
        PieDataSet set1 = new PieDataSet(yVals1, "");
        set1.setSliceSpace(0f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < values.size(); i++) {
            colors.add(randomColor());
        }
        set1.setColors(colors);
        // The shift is 5 at 250 dpi and grows with density: 480 dpi gives 5 * 1.92 = 9.6.
        set1.setSelectionShift(5 * (context.getResources().getDisplayMetrics().densityDpi / 250f));

        // Zero alpha makes the slice value text invisible while it is still laid out.
        set1.setValueTextColor(Color.argb(0, 0, 0, 0));
        return new PieData(xVals, set1);
    }


    /**
     * Returns the legend's colors even though the legend is hidden, so callers can still match
     * labels to slice colors.
     */
    public int[] setupPieChart(PieChart mChart, PieData data) {
        mChart.setHoleColorTransparent(true);
        mChart.setHoleRadius(60f);
        mChart.setTransparentCircleRadius(64f);
        mChart.setDescription("");
        mChart.setDrawCenterText(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(90);
        mChart.setRotationEnabled(true);
        mChart.setUsePercentValues(true);
        mChart.setCenterText("");
        mChart.setData(data);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        int[] colors = l.getColors();

        mChart.animateXY(1000, 1000);
        return colors;
    }
}
