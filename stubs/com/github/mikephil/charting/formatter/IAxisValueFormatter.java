// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.formatter.IAxisValueFormatter: the label
// maker of an axis (the chart renderer is not served by the registries).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis position into its label.
 */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
