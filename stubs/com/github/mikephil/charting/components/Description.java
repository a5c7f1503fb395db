// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.components.Description: a chart's
// description text (the chart renderer is not served by the registries).
package com.github.mikephil.charting.components;

/**
 * The description of a chart.
 */
public class Description extends ComponentBase {
}
