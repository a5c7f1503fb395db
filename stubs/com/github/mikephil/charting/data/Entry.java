// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.data.Entry: one point of a chart (the
// chart renderer is not served by the registries).
package com.github.mikephil.charting.data;

/**
 * A point: its x position and y value.
 */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
