/*
 * Adds a label string, starting empty, to the inherited chart style.
 */
package com.velbedex.renberio.weight.chart.data;

import com.velbedex.renberio.weight.chart.data2.LabeledModel;

/**
 * 带标签的样式
 * 
 *
 */
public class LabeledStyle extends ChartStyle implements LabeledModel{
    protected String label = "";

}
