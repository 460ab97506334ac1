/*
 * Declares get/set pairs for an axis: pixel length, value range, tick interval, decimal places,
 * pixels-per-unit scale and a narrow range, plus a unit setter. Style comes from StyleModel.
 */
package com.velbedex.renberio.weight.chart.data2;

/**
 * A simple abstract Axis model.
 *
 *
 */
public interface AxisModel extends StyleModel {
    void setAxisLength(float axisLength);

    float getAxisLength();

    void setMaximum(float maximum);

    float getMaximum();

    void setMinimum(float minimum);

    float getMinimum();

    void setInterval(float interval);

    float getInterval();

    void setUnit(String unit);

    void setDecimalPlaces(int decimalPlaces);

    int getDecimalPlaces();

    void setAxisScale(float axisScale);

    float getAxisScale();

    void setNarrowMax(float maximum);

    float getNarrowMax();

    void setNarrowMin(float minimum);

    float getNarrowMin();
}
