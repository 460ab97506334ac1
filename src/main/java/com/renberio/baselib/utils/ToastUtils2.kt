/*
 * Keeps one cached Toast and replaces its text on each call, so a new message reuses that toast
 * instead of creating another.
 */
package com.renberio.baselib.utils

import android.content.Context
import android.widget.Toast

object ToastUtils2 {

    /** Callers also reach the object as ToastUtils2.instance. */
    val instance get() = this

    private var toast: Toast? = null

    fun showToast(context: Context, msg: String) {
        if (toast == null) {
            // The toast is built once, with the context of the first call, and reused for all
            // later messages.
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)  // 这里没有toast先初始化
        }
        toast?.setText(msg)  // 重新设置Toast的文本
        toast?.show()  // 显示Toast
    }

    fun show(context: Context, msg: String) = showToast(context, msg)
}
