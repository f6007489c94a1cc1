// Stand-in for MPAndroidChart (v2.1.0 API), written from this project's calls; not the library's code.
package com.github.mikephil.charting.components;

/**
 * The colours and labels of a chart's data, worked out by the chart when its data is set.
 * This stand-in keeps them for the app; it does not draw a legend.
 */
public class Legend extends ComponentBase {

    /** Colour of a legend entry that has a label but no colour box. */
    public static final int COLOR_SKIP = -2;

    private int[] colors = new int[0];
    private String[] labels = new String[0];

    public int[] getColors() {
        return colors;
    }

    public String[] getLabels() {
        return labels;
    }

    /** Called by the chart when its data changes. */
    public void setComputedEntries(int[] colors, String[] labels) {
        this.colors = colors;
        this.labels = labels;
    }
}
