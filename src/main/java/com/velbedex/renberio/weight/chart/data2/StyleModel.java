/*
 * Declares the color, text size, stroke width and visibility that axis and series models share.
 */
package com.velbedex.renberio.weight.chart.data2;

/**
 * A simple style model.
 *
 *
 */
public interface StyleModel {
	void setColor(int color);

	int getColor();

	void setTextSize(float textSize);

	float getTextSize();

	boolean isVisible();

	void setStrokeWidth(float strokeWidth);

	float getStrokeWidth();
}
