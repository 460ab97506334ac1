/*
 * Draws the horizontal axis's vertical grid lines and tick labels. Ticks run from the minimum in
 * steps of interval up to the maximum and are placed at interval times tick index times axisScale,
 * the same x mapping that the line series uses.
 */
package com.velbedex.renberio.weight.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.velbedex.renberio.weight.chart.data2.HorizontalAxisModel;
import com.velbedex.renberio.weight.chart.data2.VerticalAxisModel;

import java.text.NumberFormat;

/**
 * A simple horizontal axis renderer.
 *
 *
 */
public class XAxisRenderer extends AxisRenderer {
	private VerticalAxisModel yAxis;
	private HorizontalAxisModel xAxis;
	private Paint labelPaint;
	private PointF labelPosition;
	private NumberFormat numberFormat;

	/**
	 * Paint settings and decimal places are read once here, so later changes to the axis model
	 * don't reach them.
	 */
	public XAxisRenderer(HorizontalAxisModel xAxis, VerticalAxisModel yAxis) {
		this.labelPaint = new Paint();
		this.labelPosition = new PointF();
		this.xAxis = xAxis;//x ，y的最大用来设置 格栅
		this.yAxis = yAxis;
		this.labelPaint.setColor(xAxis.getColor());
		this.labelPaint.setTextSize(xAxis.getTextSize());
		this.labelPaint.setStrokeWidth(xAxis.getStrokeWidth());
		this.numberFormat = NumberFormat.getNumberInstance();
		this.numberFormat.setMaximumFractionDigits(xAxis.getDecimalPlaces());
	}

	public void draw(Canvas canvas) {
		// Interval must be positive or this loop never ends. With minimum 0, maximum 14 and
		// interval 1, ticks 0 through 14 run, 15 in all, and grid lines fall on the even ones.
		for (int i = 0; xAxis.getInterval() * i + xAxis.getMinimum() <= xAxis.getMaximum(); i++) {
			// 每隔一个刻度绘制一条格栅线
			if (i % 2 == 0)
			canvas.drawLine(
					xAxis.getInterval() * i * xAxis.getAxisScale(),
					0,
					xAxis.getInterval() * i * xAxis.getAxisScale(),
					yAxis.getAxisLength(), labelPaint);

			// Flipping y keeps the text upright; labelPosition.y is negated to match.
			canvas.save();
			canvas.scale(1, -1);
			float x = xAxis.getInterval() * i * xAxis.getAxisScale();
			// The label sits about the text height plus axis length / 100 from the axis; ascent
			// -28, descent 7 and length 700 give 28.
			float y = (labelPaint.descent() + labelPaint.ascent())
					- xAxis.getAxisLength() / 100;
			labelPosition.x = x;
			labelPosition.y = -y;
			drawDateLines(
					new String[] { numberFormat.format(xAxis.getInterval() * i
							+ xAxis.getMinimum()) }, labelPaint, canvas,
					labelPosition, Paint.Align.CENTER, i);
			canvas.restore();
		}

	}
}
