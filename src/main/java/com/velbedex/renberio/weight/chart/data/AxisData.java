/*
 * Stores one axis's numbers for the chart renderers (pixel length, value range, tick interval,
 * pixels-per-unit scale, narrow range, unit and decimal places) on top of the color, text size and
 * stroke width inherited from ChartStyle. Setters store values exactly as given, with no range
 * checks, so minimum may exceed maximum. LineSeriesRenderer and XAxisRenderer read range, scale
 * and length on every draw, so changes to those show on the next frame. Their constructors copy
 * style and decimal places once.
 */
package com.velbedex.renberio.weight.chart.data;

import com.velbedex.renberio.weight.chart.data2.AxisModel;

/**
 * A simple axis data model.
 *
 */
public class AxisData extends ChartStyle implements AxisModel {
    /**
     * Pixel length of the axis. On the vertical axis a value of 100 spans the whole length, since
     * LineSeriesRenderer maps y to -(y / 100) * length. The horizontal length sizes the marker
     * radii and the icon fill bounds.
     */
    protected float axisLength;
    /**
     * XAxisRenderer draws ticks from minimum upward in steps of interval while the tick value
     * stays at or below maximum.
     */
    protected float maximum;
    protected float minimum;
    protected float interval;
    protected String unit = "";
    /**
     * Narrow bounds are kept apart from maximum and minimum, and nothing here holds them inside
     * that range.
     */
    protected float narrowMax;
    protected float narrowMin;
    /**
     * Maximum fraction digits for labels. The vertical axis's value sets the digits of point
     * labels.
     */
    protected int decimalPlaces;
    /**
     * Pixels per horizontal value unit. A value x lands at (x - minimum) * axisScale, so minimum
     * 1, scale 50 and x 3 give 100.
     */
    protected float axisScale;

    @Override
    public void setAxisLength(float axisLength) {
        this.axisLength = axisLength;
    }

    @Override
    public float getAxisLength() {
        return axisLength;
    }

    @Override
    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    @Override
    public float getMaximum() {
        return maximum;
    }

    @Override
    public void setMinimum(float minimum) {
        this.minimum = minimum;
    }

    @Override
    public float getMinimum() {
        return minimum;
    }

    @Override
    public void setInterval(float interval) {
        this.interval = interval;
    }

    @Override
    public float getInterval() {
        return interval;
    }

    @Override
    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    @Override
    public void setAxisScale(float axisScale) {
        this.axisScale = axisScale;
    }

    @Override
    public float getAxisScale() {
        return axisScale;
    }

    @Override
    public void setNarrowMax(float maximum) {
        this.narrowMax = maximum;
    }

    @Override
    public float getNarrowMax() {
        return narrowMax;
    }

    @Override
    public void setNarrowMin(float minimum) {
        this.narrowMin = minimum;
    }

    @Override
    public float getNarrowMin() {
        return narrowMin;
    }

    @Override
    public String toString() {
        return "AxisData{" +
                "axisLength=" + axisLength +
                ", maximum=" + maximum +
                ", minimum=" + minimum +
                ", interval=" + interval +
                ", unit='" + unit + '\'' +
                ", narrowMax=" + narrowMax +
                ", narrowMin=" + narrowMin +
                ", decimalPlaces=" + decimalPlaces +
                ", axisScale=" + axisScale +
                '}';
    }
}
