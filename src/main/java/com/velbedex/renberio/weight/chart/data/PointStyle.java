/*
 * Combines a point series with the look of its curve and selected-point marker: the fill icon and
 * ratio that LineSeriesRenderer reads, the marker radii and paints, and the shape that
 * PointRenderer switches on. Setters store values as given, including null.
 */
package com.velbedex.renberio.weight.chart.data;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.velbedex.renberio.weight.chart.PointShape;
import com.velbedex.renberio.weight.chart.data2.PointMarkerModel;
import com.velbedex.renberio.weight.chart.data2.PointStyleModel;

/**
 * 折线样式（标记点、填充图标）
 * 
 *
 */
public class PointStyle extends PointSeries implements PointStyleModel, PointMarkerModel {

    /**
     * Fixed at 0.2 with no setter. LineSeriesRenderer copies it once, while its control points use
     * their own 0.35.
     */
    private float ratio= 0.2f;
    /**
     * When non-null, LineSeriesRenderer clips it to the area between the curve and the zero line
     * and draws it. Null skips the fill.
     */
    private Drawable icon;
    /**
     * -1 marks an unset radius. LineSeriesRenderer.drawSelectedPoint then stores axis-derived values
     * (inner is x axis length / 100, outer is / 70), so 700 gives 7 and 10.
     */
    private float outerRadius = -1f;
    private float innerRadius = -1f;
    /**
     * Null until set. drawSelectedPoint assigns the renderer's own paints before any marker is drawn.
     */
    private Paint outerPaint;
    private Paint innerPaint;
    /**
     * CIRCLE draws an outer circle and then an inner one. RECT and SOLIDROUND draw a single dot
     * twice the outer radius wide, square or round.
     */
    private PointShape shape = PointShape.CIRCLE;

    @Override
    public float getRatio() {
        return ratio;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void setOuterRadius(float outerRadius) {
        this.outerRadius = outerRadius;
    }

    @Override
    public float getOuterRadius() {
        return this.outerRadius;
    }

    @Override
    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    @Override
    public float getInnerRadius() {
        return this.innerRadius;
    }

    @Override
    public void setOuterPaint(Paint outerPaint) {
        this.outerPaint = outerPaint;
    }

    @Override
    public Paint getOuterPaint() {
        return this.outerPaint;
    }

    @Override
    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }

    @Override
    public Paint getInnerPaint() {
        return this.innerPaint;
    }

    public void setShape(PointShape shape) {
        this.shape = shape;
    }

    @Override
    public PointShape getShape() {
        return this.shape;
    }

}
