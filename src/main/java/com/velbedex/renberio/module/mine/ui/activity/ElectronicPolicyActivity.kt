package com.velbedex.renberio.module.mine.ui.activity

import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.a.b_2
import com.github.barteksc.pdfviewer.a.c_2
import com.github.barteksc.pdfviewer.scroll.a_2
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import java.io.File

/** 电子保单 */
class ElectronicPolicyActivity : BaseActivity() {
    /**
     * When true, the alternate title is shown and the flag is passed on to the download.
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
        // The caller must pass the policy number under "plyNo". A missing extra fails here.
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
        // The file is saved as "<plyNo>.pdf" in the app's external pictures folder, e.g. "P123"
        // gives "P123.pdf". The same number always maps to the same file name.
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
            fromFile(file).c(true)
                .a(null as String?).a(null as a_2?)
                .e(true)
                .b(0)
                .a(true)
                .d(false)
                .b(false)
                .a(0)
                .a(object :b_2{
                    override fun a(e: Throwable?) {
                        ToastUtils2.showToast(this@ElectronicPolicyActivity,"文件加载失败")
                        showContent()
                    }
                })
                .a(object :c_2{
                    override fun a(page: Int) {
                        showContent()
                    }
                })
                .a()
        }
    }

}
