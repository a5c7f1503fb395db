// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.components.XAxis: the horizontal axis of a
// chart (the chart renderer is not served by the registries).
package com.github.mikephil.charting.components;

/**
 * The horizontal axis, with its position and label angle.
 */
public class XAxis extends AxisBase {
    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    /**
     * Where the labels go.
     */
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelRotationAngle(float labelRotationAngle) {
        this.labelRotationAngle = labelRotationAngle;
    }
}
