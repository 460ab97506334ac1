/*
 * Sets up drawing for the vertical axis: a label paint taken from the vertical axis's color, text
 * size and stroke width, a gray anti-aliased grid paint, and a number format limited to that
 * axis's decimal places.
 */
package com.velbedex.renberio.weight.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.velbedex.renberio.weight.chart.data2.HorizontalAxisModel;
import com.velbedex.renberio.weight.chart.data2.VerticalAxisModel;

import java.text.NumberFormat;

/**
 * A simple vertical axis renderer.
 *
 *
 */

public class YAxisRenderer extends AxisRenderer {

	private VerticalAxisModel yAxis;
	private HorizontalAxisModel xAxis;
	private Paint labelPaint;
	private Paint gridPaint;
	private PointF labelPosition;
	private NumberFormat numberFormat;

	/**
	 * Parameter order is vertical axis first, the reverse of XAxisRenderer. Style and decimal
	 * places are read once here, so later changes to the model don't reach these paints.
	 */
	public YAxisRenderer(VerticalAxisModel yAxis, HorizontalAxisModel xAxis) {
		this.labelPaint = new Paint();
		this.gridPaint = new Paint();
		this.labelPosition = new PointF();
		this.yAxis = yAxis;//y轴
		this.xAxis = xAxis;//x轴
		labelPaint.setAntiAlias(true);
		labelPaint.setColor(yAxis.getColor());
		labelPaint.setTextSize(yAxis.getTextSize());
		labelPaint.setStrokeWidth(yAxis.getStrokeWidth());
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(Color.GRAY);
		this.numberFormat = NumberFormat.getNumberInstance();
		this.numberFormat.setMaximumFractionDigits((yAxis.getDecimalPlaces()));
	}

	public void draw(Canvas canvas) {
		
	}
}
