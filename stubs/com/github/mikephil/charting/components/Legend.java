// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.components.Legend: a chart's legend (the
// chart renderer is not served by the registries).
package com.github.mikephil.charting.components;

/**
 * The legend of a chart.
 */
public class Legend extends ComponentBase {
}
