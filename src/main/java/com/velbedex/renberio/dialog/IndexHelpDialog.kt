/*
 * Shows a centered help dialog whose content comes wholly from its layout. It is sized to 70% of
 * the screen width and can be closed by the back key or an outside tap.
 */
package com.velbedex.renberio.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

/**
 * 新手帮助
 */

class IndexHelpDialog(context: Context) :
    Dialog(context, R.style.styleAppDialog) {

    init {
        setContentView(R.layout.dialog_index_help)
        initViews()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        applyLayoutParams()
        initData()
    }

    private fun applyLayoutParams() {
        window?.let { d ->
            val layoutParams = d.attributes
            layoutParams.gravity = Gravity.CENTER
            layoutParams.alpha = 1.0F
            val screenWidth = ScreenUtils.getScreenWidth(context)
            // The width is computed as a Double and then truncated: 1080 gives 756, and the height
            // follows the content.
            layoutParams.width = (screenWidth * 0.7).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            d.attributes = layoutParams
        }
    }

    private fun initData() {

    }

    private fun initViews() {
    }

}
