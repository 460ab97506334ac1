package com.velbedex.renberio.weight.meter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.velbedex.renberio.R;
import com.renberio.baselib.utils.DensityUtils;

/**
 * Reads the DashboardView styled attributes once, in the constructor. The getters only return
 * those values.
 */
public class DashboardAttributes {
    private int valueTextSize;
    // title
    private String title = "";
    // progress stroke width
    private int strokeWidth;
    private int indicatorColor;
    // start color of sweeping
    private int startColor;
    // end color of sweeping
    private int endColor;
    private float initialValue;
    private float maxValue;
    // speedometer unit
    private String unit;
    // speedometer  padding to viewport
    private int padding;
    // background color of progress bar
    private int trackColor;
    // text color
    private int textColor;
    // color of progress bar
    private int progressColor;
    // label on scale
    private CharSequence[] labels;
    // label color on scale
    private int labelColor;
    //  label text size on scale
    private float labelTextSize;

    public int getTrackColor() {
        return trackColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getPadding() {
        return padding;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public CharSequence[] getLabels() {
        return labels;
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public DashboardAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The numeric indices below are positions in R.styleable.DashboardView and must match its
        // attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DashboardView, defStyleAttr, 0);

        valueTextSize = typedArray.getDimensionPixelSize(DensityUtils.spToPx(0, context), 24);
        title = typedArray.getString(1);
        // The default of 24 is in px, and the dimension is truncated to int.
        strokeWidth = (int) typedArray.getDimension(8, 24);
        unit = typedArray.getString(15);
        textColor = typedArray.getColor(11, context.getResources().getColor(R.color.textColor));
        indicatorColor = typedArray.getColor(2, 0);
        startColor = typedArray.getColor(10, Color.parseColor("#FF6464"));
        endColor = typedArray.getColor(4, Color.parseColor("#3E65E8"));
        initialValue = typedArray.getInt(9, 0);
        maxValue = typedArray.getInt(5, 120);
        // Read as a plain int in dp and converted to px. A value of 0 tells DashboardView to
        // derive padding from the stroke width.
        padding = DensityUtils.dpToPx(typedArray.getInt(6, 0), context);

        progressColor = typedArray.getColor(7, context.getResources().getColor(R.color.skyblue));
        // Null when the attribute is absent. DashboardView then uses an empty array and 36 ticks.
        labels = typedArray.getTextArray(12);
        labelColor = typedArray.getColor(13, context.getResources().getColor(android.R.color.black));
        // The default of 10 is in px.
        labelTextSize = typedArray.getDimension(14, 10);
        trackColor = typedArray.getColor(3, context.getResources().getColor(R.color.outsideBlue));

        // Must come after every read, since the array can't be used once recycled.
        typedArray.recycle();
    }

}
