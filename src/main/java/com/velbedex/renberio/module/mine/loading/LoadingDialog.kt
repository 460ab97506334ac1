/*
 * A dialog styled with popup_dialog_anim whose content is the dialog_loading layout, set at
 * construction.
 */
package com.velbedex.renberio.module.mine.loading

import android.app.Dialog
import android.content.Context
import com.velbedex.renberio.R

class LoadingDialog(context: Context) : Dialog(context, R.style.popup_dialog_anim) {
    init {
        setContentView(R.layout.dialog_loading)
    }
}
