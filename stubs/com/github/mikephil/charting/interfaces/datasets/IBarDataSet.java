// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.interfaces.datasets.IBarDataSet: what a
// BarData holds (the chart renderer is not served by the registries).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * A set of bars with their colours.
 */
public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    List<Integer> getColors();
}
