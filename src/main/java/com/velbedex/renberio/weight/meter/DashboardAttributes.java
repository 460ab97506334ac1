/*
 * Reads the DashboardView styleable attributes, taken from XML or the given default style
 * attribute, into fields once at construction. Some of these fields are exposed through getters.
 * DashboardView builds one of these in its three-argument constructor and copies the values into
 * its own fields in readAttributes. Nothing here changes after the constructor returns.
 */
package com.velbedex.renberio.weight.meter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.velbedex.renberio.R;
import com.renberio.baselib.utils.DensityUtils;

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

    /**
     * attributeSet is null when the view is built from code through the one-argument constructor;
     * every read below then falls back to its default.
     */
    public DashboardAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // defStyleRes is 0, so values come only from the XML, the theme attribute defStyleAttr and
        // the defaults given below.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DashboardView, defStyleAttr, 0);

        valueTextSize = typedArray.getDimensionPixelSize(DensityUtils.spToPx(0, context), 24);
        // getString returns null when the attribute is absent, which replaces the empty initial
        // title.
        title = typedArray.getString(R.styleable.DashboardView_dv01_title);
        // getDimension returns pixels as a float, which is truncated here; the fallback 24 is raw
        // pixels, not dp.
        strokeWidth = (int) typedArray.getDimension(R.styleable.DashboardView_dv08_strokeWidth, 24);
        unit = typedArray.getString(R.styleable.DashboardView_dv15_unit);
        textColor = typedArray.getColor(R.styleable.DashboardView_dv11_textColor, context.getResources().getColor(R.color.textColor));
        indicatorColor = typedArray.getColor(R.styleable.DashboardView_dv02_indicatorColor, 0);
        startColor = typedArray.getColor(R.styleable.DashboardView_dv10_startColor, Color.parseColor("#FF6464"));
        endColor = typedArray.getColor(R.styleable.DashboardView_dv04_endColor, Color.parseColor("#3E65E8"));
        // These integer attributes are stored as floats; maxValue falls back to 120.
        initialValue = typedArray.getInt(R.styleable.DashboardView_dv09_initialValue, 0);
        maxValue = typedArray.getInt(R.styleable.DashboardView_dv05_maxValue, 120);
        // Read as a plain integer in dp and converted to pixels. The default 0 tells DashboardView
        // to derive padding from the stroke width instead.
        padding = DensityUtils.dpToPx(typedArray.getInt(R.styleable.DashboardView_dv06_padding, 0), context);

        progressColor = typedArray.getColor(R.styleable.DashboardView_dv07_progressColor, context.getResources().getColor(R.color.skyblue));
        // This is null when no labels are given; DashboardView treats null and empty the same way.
        labels = typedArray.getTextArray(R.styleable.DashboardView_dv12_labels);
        labelColor = typedArray.getColor(R.styleable.DashboardView_dv13_labelColor, context.getResources().getColor(android.R.color.black));
        // The fallback 10 is used directly as a pixel text size.
        labelTextSize = typedArray.getDimension(R.styleable.DashboardView_dv14_labelTextSize, 10);
        trackColor = typedArray.getColor(R.styleable.DashboardView_dv03_trackColor, context.getResources().getColor(R.color.outsideBlue));

        // Recycling hands the TypedArray back, so every read must come before this line.
        typedArray.recycle();
    }

}
