/*
 * Presents the user agreement as a web page inside a non-cancelable dialog fragment with accept
 * and decline buttons. onCreateView prepares the dialog window, inflates the layout, loads the
 * agreement page and binds the buttons. onStart then sizes the window relative to the screen. Each
 * button runs its optional listener and then dismisses, and the listeners are set through chained
 * setters before the fragment is shown.
 */
package com.velbedex.renberio.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

class UserAgreementDialogFragment : DialogFragment() {

    private var sureListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs before the view is returned, so the no-title feature is requested before the dialog
        // receives its content.
        setupDialogWindow()
        // Inflated without a parent, so the root's layout params are dropped and the size comes
        // from onStart.
        val view = inflater.inflate(
            R.layout.app_dialog_protocol, null, false
        )
        setupWebView(view)
        bindButtons(view)
        return view
    }

    private fun setupWebView(view: View) {
        val webView = view.findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        //使用WebView加载显示url
        webView.loadUrl("https://api.tripco.example/consent-service/consents/tripco-user-agreement/view")
    }

    private fun bindButtons(view: View) {
        view.findViewById<View>(R.id.btnSure).setOnClickListener {
            sureListener?.invoke()
            dismiss()
        }
        view.findViewById<View>(R.id.btnCancel).setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
    }

    private fun setupDialogWindow() {
        dialog?.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
            // Neither the back key nor outside taps close it; within this class, only the two
            // buttons call dismiss.
            setCancelable(false)
        }
    }

    fun setSureListener(listener: () -> Unit): UserAgreementDialogFragment {
        sureListener = listener
        return this
    }

    fun setCancelListener(listener: () -> Unit): UserAgreementDialogFragment {
        cancelListener = listener
        return this
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val params = dialog.window?.attributes
            // The margins are fixed: a 1080 by 2340 screen gives a 980 by 2140 window.
            params?.width = ScreenUtils.getScreenWidth(activity) - 100
            params?.height = ScreenUtils.getScreenHeight(activity) - 200
            dialog.window?.attributes = params
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
