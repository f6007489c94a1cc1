// Stand-in for MPAndroidChart (v2.1.0 API), written from this project's calls; not the library's code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The x-axis labels of a chart together with its data sets.
 */
public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private List<String> xVals;
    private List<T> dataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals != null ? xVals : new ArrayList<String>();
        this.dataSets = dataSets;
        for (T set : dataSets) {
            if (set.getEntryCount() > this.xVals.size()) {
                throw new IllegalArgumentException("One of the DataSets has more entries than there are x-values.");
            }
        }
    }

    protected static <T> List<T> toList(T dataSet) {
        List<T> sets = new ArrayList<T>();
        sets.add(dataSet);
        return sets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * This stub works out the minimum again on every call and gives Float.MAX_VALUE when there are
     * no data sets, unlike MPAndroidChart, which works it out when the data is built and gives 0
     * for no data sets.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) {
            min = Math.min(min, set.getYMin());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) {
            max = Math.max(max, set.getYMax());
        }
        return max;
    }

    /** The colours of all data sets, one after another. */
    public int[] getColors() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getColors().size();
        }
        int[] colors = new int[count];
        int i = 0;
        for (T set : dataSets) {
            for (Integer color : set.getColors()) {
                colors[i++] = color;
            }
        }
        return colors;
    }
}
