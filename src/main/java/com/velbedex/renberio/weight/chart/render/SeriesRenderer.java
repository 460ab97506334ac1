package com.velbedex.renberio.weight.chart.render;

import android.graphics.Canvas;

/**
 * drawCurve draws the curve and optional fill. drawSelectedPoint draws the selected point marker.
 */
public abstract class SeriesRenderer extends TextRenderer {

	public abstract void drawCurve(Canvas canvas, float currentOffset);
	public abstract void drawSelectedPoint(Canvas canvas);
}
