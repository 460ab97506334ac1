/*
 * Runs a two-step phone binding screen: the user enters a number and requests an SMS code, then
 * enters that code to verify it. sendSmsCode checks the number and calls the API. On success it
 * swaps the phone panel for the code panel, stamps sendTime and starts countdownTask on the
 * main-thread handler. completeBinding sends the stored phone and code for verification and opens
 * MainActivity on success. The resending flag only chooses which analytics events get logged.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.empty
import com.renberio.baselib.ext.isShow
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.ext.setTextChangedListener
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.KeyboardUtils
import com.renberio.baselib.utils.ToastUtils
import kotlinx.android.synthetic.main.mine_activity_binding_phone.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class BindingPhoneActivity: BaseActivity() {

    private var sendTime = 0L   //发送验证码短信的时间戳
    private var resending = false   //是否重新发送验证
    /**
     * Set by sendSmsCode and reused later by completeBinding, so verification uses the number that
     * received the code.
     */
    private var phone = String.empty()
    /**
     * Updated only when edCode reports its input finished, so a partly typed code leaves the
     * earlier value in place.
     */
    private var code = String.empty()
    private val countdownMillis = 60 * 1000L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Derives the remaining time from the time elapsed since sendTime rather than by counting
     * ticks; e.g. 15,200 ms after sending, (60000 − 15200) / 1000 truncates to 44. While positive,
     * it shows the seconds, keeps the resend text disabled and reschedules itself one second
     * later. Otherwise it stops rescheduling and restores the resend label.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            val currentTime = System.currentTimeMillis()
            val countdown = (countdownMillis - (currentTime - sendTime)) / 1000
            if (countdown > 0) {
                tvTrySend.text = resources.getString(
                        R.string.str_binding_code_countdown,
                        countdown)
                tvTrySend.isEnabled = false
                handler.postDelayed(this, 1000)
            } else {
                tvTrySend.setText(R.string.str_binding_code_try_send)
                tvTrySend.isEnabled = true
            }
        }
    }

    override fun initView() {
        val spannableString = SpannableString(resources.getString(
                R.string.str_binding_code_try_send))
        // Colours the last four characters of the resend label blue, which needs the string to be
        // at least four characters long.
        spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.colorBaseBlue)),
                spannableString.length - 4, spannableString.length,
                android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvTrySend.text = spannableString
        // Posted as sticky, so subscribers registered later still receive the "login" event.
        EventBus.getDefault().postSticky("login")
    }

    override fun setListener() {
        imgBack.setOnClickListener { handleBack() }
        btnNext.setOnClickListener {
            resending = false
            sendSmsCode()
        }
        btnComplete.setOnClickListener { completeBinding() }
        edCode.setOnInputFinishListener { code = it }
        tvTrySend.setOnClickListener {
            resending = true
            sendSmsCode()
        }
        edPhone.setTextChangedListener {
            afterTextChanged {
                // Hides the keyboard only when the text length is exactly 13.
                if (it.length == 13) {
                    KeyboardUtils.instance.hideKeyboard(this@BindingPhoneActivity)
                }
            }
        }
    }

    override fun initListener() {
    }

    private fun completeBinding() {
        // Blocks verification until at least six characters have been reported by the code input.
        if (code.length < 6) {
            ToastUtils.instance.showToast(this,"请输入完整的验证码")
            return
        }
        getStatusView().showLoading()
        // The loading view is hidden only on failure; on success this activity finishes instead.
        RenberioApi.instance.verifyMobile(phone, code) { msg, ok ->
            if (ok) {
                startActivity<MainActivity>()
                finish()
            } else {
                MobclickAgent.onEvent(this, "bindphone_getcode_fail")
                getStatusView().hideLoading()
                ToastUtils.instance.showToast(this,msg)
            }
        }
    }

    private fun sendSmsCode() {
        phone = edPhone.getPhoneText()
        // Returns before any analytics or network call when the number has fewer than 11
        // characters.
        if (phone.length < 11) {
            ToastUtils.instance.showToast(this,"请输入完整的手机号")
            return
        }

        if (resending) {
            MobclickAgent.onEvent(this, "checkcode_resend_click")
        } else {
            MobclickAgent.onEvent(this, "checkcode_submit_click")
        }

        getStatusView().showLoading()
        RenberioApi.instance.sendVerificationCode(phone) { msg, ok ->
            getStatusView().hideLoading()
            ToastUtils.instance.showToast(this,msg)
            if (ok) {
                if (resending) {
                    MobclickAgent.onEvent(this, "checkcode_resend_succ")
                } else {
                    MobclickAgent.onEvent(this, "checkcode_submit_succ")
                }
                tvCodePhone.text = String.format(
                        resources.getString(R.string.str_binding_code_info),
                        phone
                )
                clCode.setShow(true)
                clPhone.setShow(false)
                edCode.showInput()
                lineRight.setBackgroundColor(resources.getColor(R.color.colorBaseBlue))
                // Stamped only after a confirmed send, so the 60-second countdown starts from the
                // server's success.
                sendTime = System.currentTimeMillis()
                handler.post(countdownTask)
            } else {
                // A failure with an empty message logs a fail event that depends on resending. A
                // failure with a message always logs the wait event.
                if (msg.isEmpty()) {
                    if (resending) {
                        MobclickAgent.onEvent(this, "checkcode_resend_fail")
                    } else {
                        MobclickAgent.onEvent(this, "checkcode_submit_fail")
                    }
                } else {
                    MobclickAgent.onEvent(this, "checkcode_resend_wait")
                }
            }
        }
    }

    override fun onBackPressed() {
        handleBack()
    }

    private fun handleBack() {
        // From the phone panel, back saves the flags and closes the screen. From the code panel,
        // it returns to the phone panel and clears both inputs. If neither panel is shown, it does
        // nothing.
        if(clPhone.isShow()){
            AppConfigPrefs.instance.keepPowerAndStartFlags()
            finish()
        }else if(clCode.isShow()){
            clPhone.visibility = View.VISIBLE
            clCode.visibility = View.GONE
            edPhone.setText("")
            edCode.setText("")
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("bindphone_pv")
        MobclickAgent.onPageStart("checkcode_pv")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("bindphone_pv")
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_binding_phone
    }
}
