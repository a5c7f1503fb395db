// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.data.BarEntry: one bar, possibly stacked
// (the chart renderer is not served by the registries).
package com.github.mikephil.charting.data;

/**
 * A stacked bar: its y value is the sum of the stack's values.
 */
public class BarEntry extends Entry {
    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
    }

    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }
}
