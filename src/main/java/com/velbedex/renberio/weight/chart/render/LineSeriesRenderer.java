/*
 * Turns a PointStyleModel's data points into a smooth curve on a Canvas, scaling x with the
 * horizontal axis and y with the vertical axis length. drawCurve maps each point to pixels, builds
 * a Bézier path through control points, optionally fills the area under it with the series icon,
 * and then draws the line shifted by offsetX. drawSelectedPoint repeats the pixel mapping and
 * hands the point at selectedIndex to PointRenderer for its marker and value label. The paths are
 * reused across calls and emptied after each use.
 */
package com.velbedex.renberio.weight.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.velbedex.renberio.weight.chart.data2.HorizontalAxisModel;
import com.velbedex.renberio.weight.chart.data2.PointMarkerModel;
import com.velbedex.renberio.weight.chart.data2.PointStyleModel;
import com.velbedex.renberio.weight.chart.data2.VerticalAxisModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple line series renderer, can also fill the area under the line with an icon.
 *
 *
 */
public class LineSeriesRenderer extends SeriesRenderer {
	private VerticalAxisModel yAxis;
	private HorizontalAxisModel xAxis;
	private PointStyleModel series;
	private Path linePath;
	private Path clipPath;
	/**
	 * Pixel list reused by drawSelectedPoint, cleared and refilled on each call, so selectedIndex
	 * indexes it the same way as the series points.
	 */
	private ArrayList<PointF> points;
	private Paint linePaint;
	private PointRenderer pointRenderer;
	/**
	 * Handed to the series on every selection draw, replacing any marker paints set on it.
	 */
	private Paint outerPaint;
	private Paint innerPaint;
	/**
	 * -1 means no selection. drawSelectedPoint draws a marker only for an index inside the point list.
	 */
	public int selectedIndex = -1;
	private float ratio;
	private Float axisLength = 0f;//实际坐标系的长宽
	private float offsetX;//根据屏幕滑动的距离获取的x轴偏移量

	/**
	 * Stroke width and ratio are read from the series once here, so later changes to them don't
	 * reach these paints.
	 */
	public LineSeriesRenderer(PointStyleModel series,
                              HorizontalAxisModel xAxis, VerticalAxisModel yAxis, float currentOffsetX) {
		this.linePath = new Path();
		this.clipPath = new Path();
		this.linePaint = new Paint();
		this.points = new ArrayList<PointF>();
		this.pointRenderer = new PointRenderer();
		this.outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.series = series;
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.axisLength = yAxis.getAxisLength();
		this.offsetX = currentOffsetX;//根据屏幕滑动的距离获取的x轴偏移量
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		outerPaint.setStyle(Paint.Style.FILL);
		outerPaint.setAntiAlias(true);
		innerPaint.setStyle(Paint.Style.FILL);
		innerPaint.setAntiAlias(true);
		linePaint.setStrokeWidth(series.getStrokeWidth());
		outerPaint.setStrokeWidth(linePaint.getStrokeWidth());
		innerPaint.setStrokeWidth(linePaint.getStrokeWidth());
		this.ratio = series.getRatio();
	}

	public void drawCurve(Canvas canvas, float currentOffsetX) {
		// No points, no curve.
		if (series.getPoints().isEmpty()) {
			return;
		}
		// Worked mapping: with x minimum 0, scale 50 and y axis length 600, the point (2, 40)
		// becomes (100, -240).
		List<PointF> pixelPoints = new ArrayList<PointF>();
		for (PointF point : series.getPoints()) {
			PointF innerPoint = new PointF();
			innerPoint.x = (point.x - xAxis.getMinimum()) * xAxis.getAxisScale();//是整个屏幕的x   坐标计算按照原图坐标计算，最后再返回反转y轴
			innerPoint.y = -(point.y / 100f) * yAxis.getAxisLength();// 计算y轴的坐标
			pixelPoints.add(innerPoint);
		}
		// Null for one point, which skips the loop below.
		List<PointF> controlPoints = computeControlPoints(pixelPoints);//构建贝塞尔曲线成 填充图形
		//linePath根据折线点的坐标绘制
		linePath.moveTo(pixelPoints.get(0).x, pixelPoints.get(0).y);
		// Segment i runs from pixel point i to i + 1 through control points 2i and 2i + 1. A start
		// point at y 0, which is value 0, uses a quadratic with control point 2i only.
		for (int i = 0; i < series.getPoints().size() - 1; i++) {
			if(pixelPoints.get(i).y == 0){
				linePath.quadTo(controlPoints.get(i * 2).x,controlPoints.get(i* 2).y,
						pixelPoints.get(i + 1).x,
						pixelPoints.get(i + 1).y);
			}else {
				linePath.cubicTo(controlPoints.get(i * 2).x,
						controlPoints.get(i * 2).y,
						controlPoints.get(i * 2 + 1).x,
						controlPoints.get(i * 2 + 1).y,
						pixelPoints.get(i + 1).x,
						pixelPoints.get(i + 1).y);
			}
		}
		// The clip starts as a copy of the curve; for the fill it is closed down to y 0.
		clipPath.addPath(linePath);
		if (series.getIcon() != null) {
			// Drops from the last point to y 0, runs back under the first point and closes,
			// enclosing the area between curve and zero line.
			clipPath.lineTo((series.getPoints().get(series.getPoints().size() - 1).x - xAxis.getMinimum()) //获取最后一个点的 相对  xMin  的偏移坐标
					* xAxis.getAxisScale(), 0);
			clipPath.lineTo((series.getPoints().get(0).x - xAxis.getMinimum())
					* xAxis.getAxisScale(), 0);
			clipPath.close();
			// The save and restore bracket the clip so that only the icon is clipped.
			canvas.save();
			canvas.clipPath(clipPath);//将折线与坐标系内的  与x轴交叉的区域绘制出来
			// Bounds are (xLen - canvasWidth, -yLen, xLen, canvasHeight - yLen). A 1080 by 800
			// canvas with xLen 900 and yLen 600 gives (-180, -600, 900, 200); the clip shows only
			// the part under the curve.
			series.getIcon().setBounds(-canvas.getWidth()//Android中的clipRect和clipPath
					+ (int) xAxis.getAxisLength(),//这两个方法时用来控制绘制区域的.
					-(int) yAxis.getAxisLength(), (int) xAxis.getAxisLength(),
					canvas.getHeight() - (int) yAxis.getAxisLength());
			series.getIcon().draw(canvas);
			canvas.restore();
			// Emptied so the next call doesn't stack old curves into the clip.
			clipPath.rewind();
		}
		// This save stays open. drawSelectedPoint restores it after drawing a selected marker, so the
		// marker shares the curve's translation and drawCurve must run first.
		canvas.save();
		// The offset is the value given to the constructor. The icon fill above was drawn before
		// this translation, so only the line and the later marker shift.
		canvas.translate(offsetX, 0);
		linePaint.setColor(series.getColor());
		canvas.drawPath(linePath, linePaint);
		// Cleared after drawing so the next drawCurve builds a fresh path.
		linePath.rewind();
	}

	@Override
	public void drawSelectedPoint(Canvas canvas) {
		// Rebuilt with the same mapping as drawCurve so the marker lands on the curve.
		points.clear();
		for (PointF point : series.getPoints()) {
			PointF innerPoint = new PointF();
			innerPoint.x = (point.x - xAxis.getMinimum())
					* xAxis.getAxisScale();
			innerPoint.y = -(point.y / 100f) * yAxis.getAxisLength();// 计算y轴的坐标
			points.add(innerPoint);
		}
		if (selectedIndex >= 0 && selectedIndex < series.getPoints().size()) {
			// draw selected point.
			outerPaint.setColor(series.getColor());
			innerPaint.setColor(Color.WHITE);
			((PointMarkerModel) series).setInnerPaint(innerPaint);
			((PointMarkerModel) series).setOuterPaint(outerPaint);
			// Radii are filled in only while still -1. Once set they stay, even if the x axis
			// length changes later.
			if (((PointMarkerModel) series).getInnerRadius() == -1f) {
				((PointMarkerModel) series).setInnerRadius(xAxis.getAxisLength() / 100);
			}
			if (((PointMarkerModel) series).getOuterRadius() == -1f) {
				((PointMarkerModel) series).setOuterRadius(xAxis.getAxisLength() / 70);
			}
			// The pixel point places the marker and the raw data point supplies the label value,
			// formatted with the vertical axis's decimal places.
			pointRenderer.drawPoint(canvas, points.get(selectedIndex),
					series.getPoints().get(selectedIndex), (PointMarkerModel) series,
					series.getTextSize(), series.isVisible(),
					yAxis.getDecimalPlaces());
			canvas.restore();
		}
	}
	/**
	 * 计算控制点
	 * 
	 * @param points 折线点
	 * @return 控制点集合，少于2个点时为 null
	 */
	private List<PointF> computeControlPoints(List<PointF> points) {

		if (points.size() < 2) {
			return null;
		}
		List<PointF> controlPoints = new ArrayList<PointF>();

		// Share of the x gap to a neighbor at which each control point sits.
		float ratio = 0.35f;

		// The first control point keeps the first point's height, 35 percent of the way toward the
		// second point's x; for example (0, 0) and (100, -200) give (35, 0).
		controlPoints.add(new PointF(points.get(0).x + (points.get(1).x - points.get(0).x) * ratio, points.get(0).y));
		for(int i=1; i<points.size() - 1; i++){
			float y1 = points.get(i + 1).y;
			float y2 = points.get(i - 1).y;
			float x1 = points.get(i + 1).x;
			float x2 = points.get(i - 1).x;
			float x0 = points.get(i).x;
			float y0 = points.get(i).y;
			// Slope through the previous and next points. Both control points of the current point
			// lie on a line of that slope through it, so the curve passes smoothly. For example,
			// neighbors (0, 0) and (200, -100) around (100, -200) give k -0.5, b -150, and control
			// points (65, -182.5) and (135, -217.5). Neighbors that share an x make k infinite or
			// NaN.
			float k = (y1 - y2) / (x1 - x2);
			float b = y0 - k * x0;
			controlPoints.add(new PointF(x0 - (x0 - x2) * ratio, k * (x0 - (x0 - x2) * ratio) + b));
			controlPoints.add(new PointF(x0 + (x1 - x0) * ratio, k * (x0 + (x1 - x0) * ratio) + b));
		}
		// Mirrors the first control point: the last point's height, 35 percent back toward the
		// previous point's x.
		controlPoints.add(new PointF(points.get(points.size() - 1).x - (points.get(points.size() - 1).x - points.get(points.size() - 2).x) * ratio,
				points.get(points.size() - 1).y));
		return controlPoints;
	}
}
