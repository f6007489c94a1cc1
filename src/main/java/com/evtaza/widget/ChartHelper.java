package com.evtaza.widget;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and styles the line chart of order amounts on the enterprise home page.
 */
public class ChartHelper {

    /**
     * One point per label: the first count labels, each with the value at the same position.
     */
    public LineData createChartData(List<String> xLabels, int count, List<Float> values) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            xVals.add(xLabels.get(i));
            yVals.add(new Entry(values.get(i), i));
        }
        LineDataSet set1 = new LineDataSet(yVals, "");
        return new LineData(xVals, set1);
    }

    /**
     * No description or legend, the given drawable behind the chart, and the marker shown over a
     * touched point.
     */
    public void setupChart(LineChart chart, LineData data, int backgroundRes, ChartMarkerView markerView) {
        chart.setDescription("");
        chart.setBackgroundResource(backgroundRes);
        chart.setMarkerView(markerView);
        chart.setData(data);
        chart.getLegend().setEnabled(false);
        chart.animateXY(1000, 1000);
    }
}
