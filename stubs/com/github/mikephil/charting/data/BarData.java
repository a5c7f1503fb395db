// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.data.BarData: the data sets a bar chart
// shows (the chart renderer is not served by the registries).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * The data sets of a chart and the colour of their value texts.
 */
public class BarData {
    private final List<IBarDataSet> dataSets;
    private int valueTextColor;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
