// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.utils.ViewPortHandler: the drawing area
// handed to value formatters (the chart renderer is not served by the registries; the stand-in draws
// nothing, so it holds nothing).
package com.github.mikephil.charting.utils;

/**
 * The chart's drawing area.
 */
public class ViewPortHandler {
}
