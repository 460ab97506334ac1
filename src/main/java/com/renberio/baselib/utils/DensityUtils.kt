/*
 * Converts dp and sp to whole pixels, rounding half up: 10 dp at density 2.75 is 27.5, plus 0.5
 * gives 28.
 */
package com.renberio.baselib.utils

import android.content.Context

/**
 * dp/sp 转像素
 */
object DensityUtils {

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun spToPx(sp: Float, context: Context): Int {
        return (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }
}
