// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.components.ComponentBase: the switchable
// part of a chart (the chart renderer is not served by the registries).
package com.github.mikephil.charting.components;

/**
 * A part of a chart (axis, legend, description) that can be switched off.
 */
public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
