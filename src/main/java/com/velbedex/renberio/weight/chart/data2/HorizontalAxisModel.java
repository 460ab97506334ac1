package com.velbedex.renberio.weight.chart.data2;

/**
 * A simple axis model with horizontal direction.
 *
 *
 */
public interface HorizontalAxisModel extends AxisModel {
}
