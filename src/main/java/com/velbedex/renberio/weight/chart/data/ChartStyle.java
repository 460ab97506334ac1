/*
 * Holds the shared drawing style (color, stroke width, text size and visibility) that axis and
 * series models inherit, with these defaults until a setter runs.
 */
package com.velbedex.renberio.weight.chart.data;

import android.graphics.Color;

import com.velbedex.renberio.weight.chart.data2.StyleModel;

/**
 * 图表样式
 *
 **/
public class ChartStyle implements StyleModel {
    /**
     * Alpha 51 of 255, about 20 percent opaque; axis renderers use it for lines and labels.
     */
    protected int color = Color.argb(51,41,44,65);
    protected float strokeWidth = 2f;
    protected float textSize = 30;
    /**
     * No setter here; PointRenderer draws value labels only while this is true.
     */
    protected boolean visible = true;

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public float getTextSize() {
        return this.textSize;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    @Override
    public float getStrokeWidth() {
        return this.strokeWidth;
    }
}
