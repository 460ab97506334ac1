package com.velbedex.renberio.weight.chart.data2;

/**
 * A simple axis model with vertical direction.
 *
 *
 */
public interface VerticalAxisModel extends AxisModel {
}
