/*
 * Shows a trip-recording screen whose one button and tip text follow a ManualRecordViewModel. Each
 * stateLiveData value sets the button label, enabled flag, opacity, tip text and the
 * back-navigation flag. controllerReadyLiveData separately enables or disables the button. Clicks
 * go to a RecordClickListener, and initController runs only after both observers are attached.
 */
package com.velbedex.renberio.track

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.velbedex.renberio.R
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.observeLiveData
import kotlinx.android.synthetic.main.activity_manual_record.*

class ManualRecordActivity : BaseActivity() {

    // Only onBackPressed reads this. The state observer clears it for WAIT and RECORDING and sets
    // it for every other value, null included.
    private var canGoBack = true

    fun setCanGoBack(canGoBack: Boolean) {
        this.canGoBack = canGoBack
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_manual_record
    }

    override fun initView() {

        val viewModel = ViewModelProvider(this).get(ManualRecordViewModel::class.java)

        observeLiveData(viewModel.stateLiveData) {
            when(it) {
                // Null means no state has been reported yet, so the button stays disabled with a
                // connecting label.
                null -> {
                    btnRecord.text = "服务连接中"
                    tvTips.text = ""
                    btnRecord.isEnabled = false
                    setCanGoBack(true)
                    btnRecord.alpha = 1.0f
                }
                RecordState.IDLE, RecordState.COMPLETE, RecordState.UPLOAD_FINISH -> {
                    btnRecord.text = "开始行程"
                    tvTips.text = ""
                    btnRecord.isEnabled = true
                    setCanGoBack(true)
                    btnRecord.alpha = 1.0f
                }
                // The enabled flag and opacity stay as the previous branch or the readiness
                // observer left them.
                RecordState.WAIT, RecordState.RECORDING -> {
                    btnRecord.text = "结束行程"
                    // Any result other than true, null included, picks the second tip.
                    tvTips.text = if (viewModel.isRecording() == true) {
                        "自动行程记录中，请保持应用后台运行，勿手动划出"
                    } else {
                        "行程记录中，请保持应用后台运行，勿手动划出"
                    }

                    setCanGoBack(false)
                }
                RecordState.CALCULATING -> {
                    btnRecord.text = "行程计算中"
                    tvTips.text = ""
                    btnRecord.isEnabled = false
                    btnRecord.alpha = 0.5f
                    setCanGoBack(true)
                }
                else -> {
                    setCanGoBack(true)
                }
            }
        }

        // Both observers write isEnabled, so whichever emits last decides it. A true value here
        // never restores the label set on false.
        observeLiveData(viewModel.controllerReadyLiveData) {
            if (!it) {
                btnRecord.text = "服务不可用"
                btnRecord.isEnabled = false
            } else {
                btnRecord.isEnabled = true
            }
        }

        btnRecord.setOnClickListener(RecordClickListener(viewModel))

        // The flag is false when the launching intent has no start_immediately extra.
        viewModel.initController(intent.getBooleanExtra("start_immediately", false))
    }

    override fun initListener() {

    }

    override fun onBackPressed() {
        if (canGoBack) {
            super.onBackPressed()
        }
    }

}
