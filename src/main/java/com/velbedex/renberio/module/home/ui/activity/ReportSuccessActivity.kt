/*
 * Confirms a submitted report by showing its id, and may prompt a phone call depending on the
 * current hour and the intent flags. Callers launch it through start, whose extras are read by
 * initView and initData. The button either calls the hotline or opens the report details,
 * depending on its label. The call dialog's cancel callback changes that label when shouldCall is
 * set.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.Manifest
import android.app.Activity
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.dialog.CallDialog
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.DateUtils2
import kotlinx.android.synthetic.main.home_activity_report_success.*
import org.jetbrains.anko.startActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class ReportSuccessActivity : BaseActivity() {

    private var shouldCall: Boolean = false

    override fun useStateView(): Boolean = false

    override fun setLayoutId(): Int {
        return R.layout.home_activity_report_success
    }

    override fun initView() {
        shouldCall = intent.getBooleanExtra("shouldCall", false)
        tvReportSuccess.text = String.format(resources.getString(R.string.str_report_success), intent.getStringExtra("report_id") ?: "")
    }

    override fun initData() {
        val hour = DateUtils2.getHour()
        // At hour 8 or 20 the call prompt always appears. At hours 9 through 17 it appears only
        // when isTimeout is true. The phone extra must be present on this path, or the !! throws.
        if (intent.getBooleanExtra("isTimeout", false) || (hour in 18..23) || (hour in 0..8)) {
            //当前时间段不在工作时间内,拨打客服热线
            callWithPermissionCheck(intent.getStringExtra("phone")!!)
        }
    }

    override fun afterInit() {
        btnView.setOnClickListener {
            // Only the cancel callback in showCallDialog sets this label, so this branch runs
            // after the user has declined the first call.
            if (btnView.text == "立即转接") {
                callWithPermissionCheck("4001234567")
            } else {
                // Passes the data_json extra, which may be null, on to the detail screen and then
                // closes this screen.
                intent.getStringExtra("data_json").run { startActivity<ReportDetailActivity>("data_json" to this) }
                finish()
            }
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun showCallDialog(phone: String) {
        CallDialog(this, phone).apply {
            setCancelCallback {
                if (shouldCall) {
                    this@ReportSuccessActivity.btnView.text = "立即转接"
                    this@ReportSuccessActivity.tvReportSuccess.text = "请您拨打报案热线4001234567"
                }
            }
            show()
        }
    }

    companion object {
        fun start(activity: Activity, reportNumber: String, phone: String, data: String, isTimeout: Boolean, shouldCall: Boolean) {
            activity.startActivity<ReportSuccessActivity>("report_id" to reportNumber, "phone" to phone, "data_json" to data, "isTimeout" to isTimeout, "shouldCall" to shouldCall)
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }


}
