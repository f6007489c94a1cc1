package com.evtaza.widget;

import android.content.Context;
import android.widget.TextView;

import com.evtaza.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/**
 * The marker of the home page line chart: the amount of the touched point, shown just above it.
 */
public class ChartMarkerView extends MarkerView {

    private TextView markerText;
    private DecimalFormat amountFormat = new DecimalFormat("#0.##");

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = (TextView) findViewById(R.id.marker_text);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        markerText.setText(amountFormat.format(e.getVal()));
    }

    // Centred over the point.
    @Override
    public int getXOffset() {
        return -(getWidth() / 2);
    }

    // Just above the point.
    @Override
    public int getYOffset() {
        return -getHeight();
    }
}
