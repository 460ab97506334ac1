/*
 * Shows an emergency-call screen whose countdown bar updates a seconds label on each tick and
 * closes the screen when it finishes. The call button places a phone call through the
 * PermissionsDispatcher helper, which runs call() only when CALL_PHONE is held. The back image and
 * the other button just close the screen.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.weight.CountDownProgressBar
import com.renberio.baselib.mvvm.base.BaseActivity
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * sos紧急电话
 */
@RuntimePermissions
class SosActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_sos
    }

    override fun initData() {

    }

    override fun useStateView(): Boolean {
        return false
    }

    override fun initViews() {
        // The listener drives the label text on each tick and ends the activity on finish; the
        // unit of the first argument is set by CountDownProgressBar.
        findViewById<CountDownProgressBar>(R.id.vCountDownBar).start(100000, object : CountDownProgressBar.CountDownListener {
            override fun onTick(seconds: Int) {
                val ss = SpannableString("${seconds}秒")
                // Example: seconds = 45 gives "45秒" and start = 2, so the span covers index 2 to
                // 3, which is only the 秒 suffix.
                val start = "$seconds".length
                // The suffix is drawn at the qb_px_18 size, and the digits keep the TextView's own
                // size.
                ss.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.qb_px_18).toInt(), false), start, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                findViewById<TextView>(R.id.tvTime).text = ss
            }

            override fun onFinish() {
                finish()
            }

        })
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvCallI).setOnClickListener {
            // The generated helper runs call() only once CALL_PHONE is granted, and
            // requests it otherwise.
            callWithPermissionCheck()
        }

        findViewById<TextView>(R.id.tvCallD).setOnClickListener {
            finish()
        }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun call() {
        // ACTION_CALL dials at once without the dialer's confirm step, so it needs CALL_PHONE.
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100000")))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated permission dispatcher. Without this, call()
        // never runs after the user grants CALL_PHONE.
        onRequestPermissionsResult(requestCode, grantResults)
    }


}
