// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.components.YAxis: a vertical axis of a chart
// (the chart renderer is not served by the registries).
package com.github.mikephil.charting.components;

/**
 * A vertical axis (a chart has a left and a right one).
 */
public class YAxis extends AxisBase {
}
