package com.velbedex.renberio.weight.chart.data;

import android.graphics.PointF;

import com.velbedex.renberio.weight.chart.data2.PointSeriesModel;

import java.util.ArrayList;

/**
 * 数据点序列
 * 
 *
 */
public class PointSeries  extends LabeledStyle implements PointSeriesModel{
    protected ArrayList<PointF> points;

    /**
     * The first call keeps the caller's list itself. Later calls copy into that same list, so the
     * first caller's list changes; a call with that list itself leaves it as it is.
     */
    public void setPoints(ArrayList<PointF> points) {
        if (this.points == null) {
            this.points = points;
        } else if (this.points != points) {
            this.points.clear();
            this.points.addAll(points);
        }
    }

    @Override
    public ArrayList<PointF> getPoints() {
        // Null until setPoints is called. The live list is returned, not a copy.
        return this.points;
    }
}
