/*
 * Draws one marker at a mapped pixel point in the shape named by its PointMarkerModel, then, if
 * visible, the data value as text just above it. Radii and paints come from the model, so they
 * must be set before drawPoint runs. The label's digits follow the decimal places passed in.
 */
package com.velbedex.renberio.weight.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.velbedex.renberio.weight.chart.data2.PointMarkerModel;

import java.text.NumberFormat;

/**
 * A simple point renderer.
 *
 *
 */
public class PointRenderer<T extends PointMarkerModel> extends TextRenderer {
	private PointF labelPosition;
	private Paint labelPaint;
	private NumberFormat numberFormat;//数字格式(小数位数)
	private Paint.FontMetrics fontMetrics;

	public PointRenderer() {
		this.labelPosition = new PointF();
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setStyle(Paint.Style.STROKE);
	}

	public void drawPoint(Canvas canvas, PointF innerPoint, PointF point,
			T series, float textSize, boolean visible, int decimalPlaces) {
		// The y value is negated here and negated back when the label is placed.
		labelPosition.x = innerPoint.x;
		labelPosition.y = -innerPoint.y;
		//绘制点，通过内/外半径绘制内/外圆
		switch (series.getShape()) {
		case CIRCLE:
			Log.e("坐标值：",""+innerPoint.y);
			canvas.drawCircle(innerPoint.x, innerPoint.y,
					series.getOuterRadius(), series.getOuterPaint());
			canvas.drawCircle(innerPoint.x, innerPoint.y,
					series.getInnerRadius(), series.getInnerPaint());
			break;
		case RECT:
			// These branches change the shared outer paint's cap and stroke width, and the changes
			// stay on that paint afterward.
			series.getOuterPaint().setStrokeCap(Paint.Cap.SQUARE);
			// The dot is twice the outer radius wide, so radius 10 gives a 20-pixel dot.
			series.getOuterPaint().setStrokeWidth(series.getOuterRadius() * 2);
			canvas.drawPoint(innerPoint.x, innerPoint.y, series.getOuterPaint());
			break;
		case SOLIDROUND:
			series.getOuterPaint().setStrokeCap(Paint.Cap.ROUND);
			series.getOuterPaint().setStrokeWidth(series.getOuterRadius() * 2);
			canvas.drawPoint(innerPoint.x, innerPoint.y, series.getOuterPaint());
			break;
		default:
			break;
		}
		// draw point label.
		if (visible) {
			// A new default-locale format is made for each label; with 1 maximum digit, 62.0
			// prints as 62 because trailing zeros are dropped.
			numberFormat = NumberFormat.getNumberInstance();
			numberFormat.setMaximumFractionDigits(decimalPlaces);
			labelPaint.setTextSize(textSize);
			fontMetrics = labelPaint.getFontMetrics();
			// Net result is the point's y plus (top - bottom), one full line height upward since
			// top is negative; y -240, top -30 and bottom 8 give -278.
			labelPosition.y = -labelPosition.y
					+ (fontMetrics.top - fontMetrics.bottom);
			//在点的上方绘制数值
			drawTextLines(new String[] { numberFormat.format(point.y) },
					labelPaint, canvas, labelPosition, Paint.Align.CENTER);
			
		}
	}

}
