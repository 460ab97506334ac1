/*
 * Renders the full content of a NestedScrollView, including parts scrolled out of view, into one
 * ARGB_8888 bitmap.
 */
package com.renberio.baselib.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.widget.NestedScrollView
import com.renberio.baselib.R

object ScrollViewCapture {
    fun captureScrollView(nestedScrollView: NestedScrollView): Bitmap {
        var totleHeight = 0;
        var childrenCount = nestedScrollView.childCount
        // Sums the heights of the direct children and permanently sets each child's background to
        // white, so the capture has an opaque backdrop.
        for (i in 0..childrenCount - 1) {
            totleHeight += nestedScrollView.getChildAt(i).height
            nestedScrollView.getChildAt(i).setBackgroundResource(R.drawable.base_bg_white)
        }
        // createBitmap throws IllegalArgumentException if the view width or the summed height is
        // zero.
        val bitmap =
            Bitmap.createBitmap(nestedScrollView.width, totleHeight, Bitmap.Config.ARGB_8888)
        nestedScrollView.draw(Canvas(bitmap))
        return bitmap
    }
}
