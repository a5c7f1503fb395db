// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.formatter.IValueFormatter: the label maker
// of a data set's values (the chart renderer is not served by the registries).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Turns an entry's value into the text shown on it.
 */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
