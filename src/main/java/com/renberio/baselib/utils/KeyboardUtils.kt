/*
 * Hides the soft keyboard for an activity's window through the input method service.
 */
package com.renberio.baselib.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * 键盘工具类
 */
object KeyboardUtils {
    val instance get() = this

    /**
     * 隐藏软键盘
     */
    fun hideKeyboard(activity: Activity) {
        val view = activity.window.peekDecorView()
        val inputmanger =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView returns null when the window has no decor view yet, and then this
        // assertion throws.
        inputmanger.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

}
