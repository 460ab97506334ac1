/*
 * Screen size in pixels, following the current orientation, and a dp conversion that rounds half
 * up exactly like DensityUtils.dpToPx.
 */
package com.renberio.baselib.utils

import android.content.Context
import android.content.res.Resources

/**
 * 屏幕尺寸与单位换算
 */
object ScreenUtils {

    /**
     * Screen width in pixels; without a context the system metrics are used.
     */
    fun getScreenWidth(context: Context?): Int {
        return (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context?): Int {
        return (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
    }

    fun dp2px(dp: Float, context: Context): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
