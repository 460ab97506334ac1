package com.velbedex.renberio.weight.chart.data;

import com.velbedex.renberio.weight.chart.data2.HorizontalAxisModel;

/**
 * Horizontal axis data model.
 * 
 *
 */
public class HorizontalAxisData extends AxisData implements HorizontalAxisModel {

}
