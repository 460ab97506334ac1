/*
 * Declares the radii and paints that a selected point's marker is drawn with, and its shape, which
 * has a getter but no setter here.
 */
package com.velbedex.renberio.weight.chart.data2;

import android.graphics.Paint;

import com.velbedex.renberio.weight.chart.PointShape;

/**
 * A series marker.
 *
 *
 */
public interface PointMarkerModel extends StyleModel {
	void setOuterRadius(float outerRadius);

	float getOuterRadius();

	void setInnerRadius(float innerRadius);

	float getInnerRadius();

	void setOuterPaint(Paint outerPaint);

	Paint getOuterPaint();

	void setInnerPaint(Paint innerPaint);

	Paint getInnerPaint();

	PointShape getShape();
}
