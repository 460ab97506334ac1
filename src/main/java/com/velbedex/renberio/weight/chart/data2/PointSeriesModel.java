package com.velbedex.renberio.weight.chart.data2;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A simple series model that holds points.
 *
 *
 */
public interface PointSeriesModel extends LabeledModel {
	/**
	 * Renderers index this list directly, so it must be non-null.
	 */
	ArrayList<PointF> getPoints();
}
