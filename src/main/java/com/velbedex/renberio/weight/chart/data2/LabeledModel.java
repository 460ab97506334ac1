package com.velbedex.renberio.weight.chart.data2;

/**
 * A simple style model that contains label.
 *
 *
 */
public interface LabeledModel extends StyleModel {
}
