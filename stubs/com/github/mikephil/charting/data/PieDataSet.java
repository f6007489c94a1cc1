// Stand-in for MPAndroidChart (v2.1.0 API), written from this project's calls; not the library's code.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The slices of a pie chart: one entry per slice.
 */
public class PieDataSet extends DataSet<Entry> {

    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Gap between slices, in degrees. */
    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a selected slice moves out; kept only, this stand-in selects no slices. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
