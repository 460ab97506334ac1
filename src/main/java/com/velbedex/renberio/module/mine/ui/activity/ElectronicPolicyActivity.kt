/*
 * Downloads an insurance policy PDF by policy number and shows it in a PDFView. A boolean extra
 * switches the title and is passed to the download call. The loading view shown at the start of
 * the download is replaced by content once the PDF finishes loading or fails to load.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import java.io.File

/** 电子保单 */
class ElectronicPolicyActivity : BaseActivity() {
    /**
     * Set from the intent in initViews before downloadWarranty reads it. Its default is false when
     * the extra is missing.
     */
    private var isClivta=false

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_electronic_policy
    }

    override fun initViews() {
        isClivta=intent.getBooleanExtra("clivtaFlag",false)
        if (isClivta){
            findViewById<TextView>(R.id.tvTitle).setText(R.string.str_warranty_clivta_flag)
        }
        // The policy number is both the download key and the saved file's name. For example,
        // "A123" is saved as A123.pdf.
        val plyNo: String = intent.getStringExtra("plyNo")
        downloadWarranty(plyNo)
    }

    override fun initData() {

    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }

    private fun downloadWarranty(num: String) {
        showLoading()
        // This is the app-specific external Pictures directory, which needs no storage permission
        // and is removed when the app is uninstalled.
        val path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).absolutePath
        RenberioApi.downloadPolicyDocument(isClivta,num,path,"$num.pdf") {
            // The onSuccess callback receives the saved File and displays it. onError only reports
            // the failure.
            onSuccess = this@ElectronicPolicyActivity::showPDF
            onError = { ToastUtils2.showToast(this@ElectronicPolicyActivity,"下载失败") }
        }
    }

    /**
     * Both the error callback and the page callback end in showContent. A load error also shows a
     * toast.
     */
    private fun showPDF(file:File) {
        findViewById<PDFView>(R.id.pdfView).apply {
            // The document opens at page 0 and scrolls vertically with no gap between pages.
            // Double-tap zoom is off, and annotations are drawn with antialiasing.
            fromFile(file).enableAnnotationRendering(true)
                .password(null).scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(false)
                .defaultPage(0)
                .onError(object :OnErrorListener{
                    override fun onError(e: Throwable?) {
                        ToastUtils2.showToast(this@ElectronicPolicyActivity,"文件加载失败")
                        showContent()
                    }
                })
                .onLoad(object :OnLoadCompleteListener{
                    override fun loadComplete(page: Int) {
                        showContent()
                    }
                })
                .load()
        }
    }

}
