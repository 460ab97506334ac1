package com.velbedex.renberio.weight.chart.render;

/**
 * A simple abstract axis renderer.
 *
 * 
 */
public abstract class AxisRenderer extends TextRenderer {

}
