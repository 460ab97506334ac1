package com.velbedex.renberio.weight.chart.render;

import android.graphics.Canvas;

/**
 * draw2 draws the curve and optional fill. draw3 draws the selected point marker.
 */
public abstract class SeriesRenderer extends TextRenderer {

	public abstract void draw2(Canvas canvas, float currentOffset);
	public abstract void draw3(Canvas canvas);
}
