// Stand-in for MPAndroidChart (v2.1.0 API), written from this project's calls; not the library's code.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The data of a pie chart: the slice labels and one PieDataSet.
 */
public class PieData extends ChartData<PieDataSet> {

    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, toList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSetByIndex(0);
    }
}
