// Stand-in for the MPAndroidChart library's com.github.mikephil.charting.components.AxisBase: an axis's settings
// (the chart renderer is not served by the registries; the stand-in keeps them and draws nothing).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * The settings an axis is given.
 */
public abstract class AxisBase extends ComponentBase {
    private Typeface typeface;
    private boolean drawGridLines = true;
    private float granularity;
    private int labelCount;
    private float textSize;
    private IAxisValueFormatter valueFormatter;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
