package com.velbedex.renberio.weight.chart.data2;

import android.graphics.drawable.Drawable;

/**
 * A simple series model with a fill icon.
 *
 *
 */
public interface PointStyleModel extends PointSeriesModel {
	/**
	 * Stored by LineSeriesRenderer. Its curve uses a separate fixed 0.35 ratio.
	 */
	float getRatio();

	/**
	 * Null skips the area fill under the line.
	 */
	Drawable getIcon();
}
