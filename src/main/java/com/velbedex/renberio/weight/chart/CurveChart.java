/*
 * Draws every series on shared axes that are laid out from the first series. The x range is fitted
 * to that series' points, and y is fixed at 0 to 100. onDraw recomputes the layout on every frame,
 * draws both axes in a y-up space, then has one LineSeriesRenderer per series draw its curve and
 * selected point. A tap maps the touch x back to data units, selects the nearest point of the
 * first series, and redraws. That single index is passed to every series' renderer.
 */
package com.velbedex.renberio.weight.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbedex.renberio.R;
import com.velbedex.renberio.weight.chart.data.HorizontalAxisData;
import com.velbedex.renberio.weight.chart.data.VerticalAxisData;
import com.velbedex.renberio.weight.chart.data2.PointStyleModel;
import com.velbedex.renberio.weight.chart.render.LineSeriesRenderer;
import com.velbedex.renberio.weight.chart.render.XAxisRenderer;
import com.velbedex.renberio.weight.chart.render.YAxisRenderer;
import com.renberio.baselib.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 趋势曲线图：x 轴为点的 x（1 到 15，每天一格，标签是日期），y 为 0..100 的分数。
 * 每个序列由 LineSeriesRenderer 画成平滑曲线（可带填充图标），点击选中最近的点并标出它的值。
 */
public class CurveChart extends View {
    /**
     * Kept by reference, not copied. A null list is treated as empty by layoutAxes.
     */
    private List<PointStyleModel> dataList = new ArrayList<>();
    private final HorizontalAxisData xAxis = new HorizontalAxisData();
    private final VerticalAxisData yAxis = new VerticalAxisData();
    /**
     * Used only to measure the width of a date label for the side margins.
     */
    private final Paint measurePaint = new Paint();
    /**
     * -1 means no point is selected; a tap selects the nearest x.
     */
    private int selectedIndex = -1;
    /**
     * The plot's left edge in view pixels. layoutAxes writes it, and onDraw and onTouchEvent read
     * it.
     */
    private float plotLeft;

    public CurveChart(Context context) {
        this(context, null);
    }

    public CurveChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurveChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int gray = context.getResources().getColor(R.color.baseColorTextGray);
        xAxis.setColor(gray);
        yAxis.setColor(gray);
        xAxis.setInterval(1);
        yAxis.setMinimum(0);
        yAxis.setMaximum(100);
    }

    /**
     * The list is kept as given; call refresh after its points change.
     */
    public void setDataList(List<PointStyleModel> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    public List<PointStyleModel> getDataList() {
        return dataList;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Sets both axes from the first series and the view size: the x range spans its points, and a
     * y value of 100 reaches the top of the plot area.
     */
    private boolean layoutAxes() {
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        List<PointF> points = dataList.get(0).getPoints();
        // With fewer than three points in the first series, or a view that has not been measured
        // yet, drawing is skipped and taps are ignored.
        if (points == null || points.size() < 3 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float min = points.get(0).x;
        float max = points.get(0).x;
        for (PointF p : points) {
            min = Math.min(min, p.x);
            max = Math.max(max, p.x);
        }
        float textSize = dataList.get(0).getTextSize();
        xAxis.setTextSize(textSize);
        yAxis.setTextSize(textSize);
        measurePaint.setTextSize(textSize);
        // Room for half a date label at both ends, the dates below and the value label above.
        plotLeft = measurePaint.measureText(DateUtils.INSTANCE.formatMonthDay(new Date(), 0)) / 2 + getPaddingLeft();
        // The right margin mirrors the left one. With width 600, padding 20 on each side and half
        // a label of 30, plotLeft is 50 and plotRight is 600 − 20 − 50 + 20 = 550.
        float plotRight = getWidth() - getPaddingRight() - plotLeft + getPaddingLeft();
        float plotTop = getPaddingTop() + textSize * 2;
        float plotBottom = getHeight() - getPaddingBottom() - textSize * 2;
        xAxis.setMinimum(min);
        xAxis.setMaximum(max);
        xAxis.setAxisLength(plotRight - plotLeft);
        // The scale is pixels per x unit: points with x from 1 to 15 across 500 pixels give 500 /
        // 14 ≈ 35.7. Equal min and max give 0, which turns tap selection off.
        xAxis.setAxisScale(max > min ? (plotRight - plotLeft) / (max - min) : 0);
        yAxis.setAxisLength(plotBottom - plotTop);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout runs on every draw, so changes in size or data apply without a separate layout
        // pass.
        if (!layoutAxes()) {
            return;
        }
        // Restoring to this count at the end undoes every save made below.
        int count = canvas.save();
        // Origin at the bottom left of the plot area.
        canvas.translate(plotLeft, getHeight() - getPaddingBottom() - xAxis.getTextSize() * 2);
        // The axis renderers draw with y pointing up.
        canvas.save();
        canvas.scale(1, -1);
        new XAxisRenderer(xAxis, yAxis).draw(canvas);
        new YAxisRenderer(yAxis, xAxis).draw(canvas);
        canvas.restore();
        for (PointStyleModel series : dataList) {
            int seriesCount = canvas.save();
            LineSeriesRenderer renderer = new LineSeriesRenderer(series, xAxis, yAxis, 0);
            // The same index goes to every series, and it was chosen among the first series'
            // points.
            renderer.selectedIndex = selectedIndex;
            renderer.drawCurve(canvas, 0);
            renderer.drawSelectedPoint(canvas);
            // drawCurve leaves a save open that drawSelectedPoint only restores for a selected point.
            canvas.restoreToCount(seriesCount);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN is what lets the view receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Layout is recomputed so that plotLeft and the scale match the current size before the
        // tap is mapped.
        if (event.getAction() == MotionEvent.ACTION_UP && layoutAxes() && xAxis.getAxisScale() > 0) {
            List<PointF> points = dataList.get(0).getPoints();
            // With plotLeft 50, scale 35.7 and minimum 1, a tap at x 229 maps to (229 − 50) / 35.7
            // + 1 ≈ 6.0, which selects the point with x 6. The tap's y is ignored.
            float x = (event.getX() - plotLeft) / xAxis.getAxisScale() + xAxis.getMinimum();
            int nearest = 0;
            for (int i = 1; i < points.size(); i++) {
                // The strict comparison keeps the lower index on a tie, so a tap exactly halfway
                // between two points selects the earlier one.
                if (Math.abs(points.get(i).x - x) < Math.abs(points.get(nearest).x - x)) {
                    nearest = i;
                }
            }
            selectedIndex = nearest;
            invalidate();
            // Reports the tap as a click, so click listeners and accessibility see it.
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
