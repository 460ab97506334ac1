/*
 * Builds a loading dialog with the library's loading style and layout that the back key and
 * outside taps cannot dismiss.
 */
package com.renberio.baselib.utils

import android.app.Dialog
import android.content.Context
import com.renberio.baselib.R

object LoadingDialogFactory {

    fun createLoadingDialog(context: Context): Dialog {
        val loadingDialog = Dialog(context, R.style.base_loading_dialog)
        loadingDialog.setCancelable(false)
        loadingDialog.setContentView(R.layout.base_dialog_loading)
        return loadingDialog
    }
}
