package com.velbedex.renberio.weight.chart.data;

import com.velbedex.renberio.weight.chart.data2.VerticalAxisModel;

/**
 * Vertical axis data model.
 *
 *
 */
public class VerticalAxisData extends AxisData implements VerticalAxisModel {

}
