/*
 * Lists the marker styles that PointRenderer can choose between for a selected point.
 */
package com.velbedex.renberio.weight.chart;

/**
 * How PointRenderer draws the marker of a selected point.
 */
public enum PointShape {
    CIRCLE, RECT, SOLIDROUND
}
