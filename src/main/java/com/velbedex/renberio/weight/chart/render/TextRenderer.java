/*
 * Text helpers for renderers. drawTextLines stacks lines so the block sits roughly centered
 * vertically on a point. drawDateLines uses the same layout for date labels, and only at even tick
 * indexes.
 */
package com.velbedex.renberio.weight.chart.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.renberio.baselib.utils.DateUtils;

import java.util.Date;

/**
 * A simple abstract text renderer.
 *
 * 
 */
public abstract class TextRenderer {
	protected void drawTextLines(String[] text, Paint paint, Canvas canvas,
			PointF point, Paint.Align align) {
		paint.setTextAlign(align);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float top = fontMetrics.top;
		float bottom = fontMetrics.bottom;
		int lines = text.length;
		// Line height, from the font's top to its bottom.
		float dy = (-top + bottom);
		// For one line with ascent -28, descent 7 and bottom 8, baseline is 35 / 2 - 8 = 9.5, so
		// the text sits 9.5 pixels below point.y.
		float baseline = (fontMetrics.descent - fontMetrics.ascent + (lines - 1)
				* dy)
				/ 2 - bottom;

		for (int i = 0; i < lines; i++) {
			// The last line sits on the baseline and each earlier line one dy higher.
			float heightOffset = baseline + (-(lines - i - 1) * dy);
			canvas.drawText(text[i], point.x, point.y + heightOffset, paint);
		}
	}

	protected void drawDateLines(String[] text, Paint paint, Canvas canvas,
								 PointF point, Paint.Align align, int tickIndex) {
		// Odd tick indexes draw nothing, which leaves every other x tick without a label.
		if (tickIndex % 2 == 0) {

			paint.setTextAlign(align);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float top = fontMetrics.top;
			float bottom = fontMetrics.bottom;
			int lines = text.length;
			float dy = (-top + bottom);
			float baseline = (fontMetrics.descent - fontMetrics.ascent + (lines - 1)
					* dy)
					/ 2 - bottom;
			for (int i = 0; i < lines; i++) {
				float heightOffset = baseline + (-(lines - i - 1) * dy);
				// The drawn text comes from DateUtils with the current date and 14 - tickIndex.
				// The text array only sets how many lines are drawn.
				String str = DateUtils.INSTANCE.formatMonthDay(new Date(), 14 - tickIndex);
				canvas.drawText(str, point.x, point.y + heightOffset, paint);
			}
		}

	}

}
