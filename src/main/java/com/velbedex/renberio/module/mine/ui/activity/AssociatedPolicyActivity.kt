/*
 * Links a policy to the user from an 18-character ID number plus a car identifier, which the
 * cbCarId checkbox takes either from a popup-keyboard number field or from a plain transmitter
 * text field. initViews builds the popup keyboard and its controller, and afterInit wires the
 * controller to close the keyboard on completion. Submitting strips spaces, checks the length,
 * shows a loading dialog and calls RenberioApi.createPolicy. A matched policy either returns
 * RESULT_OK to a "violation" or "vip" caller or opens WarrantyActivity.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.weight.keyboard.InputView
import com.velbedex.renberio.weight.keyboard.KeyboardController
import com.velbedex.renberio.weight.keyboard.PopupKeyboard
import com.renberio.baselib.ext.getTrimmedText
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.ext.setTextChangedListener
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.KeyboardUtils
import com.renberio.baselib.utils.ToastUtils2
import com.renberio.baselib.widget.ContentWithSpaceEditText
import org.jetbrains.anko.startActivity

class AssociatedPolicyActivity : BaseActivity() {

    /**
     * Both are created in initKeyboard, and afterInit uses them, so they must be set before
     * afterInit runs.
     */
    private lateinit var mPopupKeyboard: PopupKeyboard
    private lateinit var mController: KeyboardController

    override fun initData() {
    }

    override fun afterInit() {

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        // 键盘页面的键盘监听
        mController.addOnInputChangedListener(object : com.parkingwang.keyboard.OnInputChangedListener {
            // While the number is only partly entered, complete is false and the keyboard stays
            // open.
            override fun onChanged(text: String?, complete: Boolean) {
                // 输入完成时收起键盘
                if (complete) {
                    mPopupKeyboard.dismiss(this@AssociatedPolicyActivity)
                }
            }

            // Unlike onChanged, this closes the keyboard whatever the complete flag says.
            override fun onCompleted(text: String?, complete: Boolean) {
                // 收起键盘
                mPopupKeyboard.dismiss(this@AssociatedPolicyActivity)
            }
        })

        // checkIdentityAndVerify validates the ID number and then submits the policy request.
        findViewById<Button>(R.id.btnWarrantyNext).setOnClickListener {
            checkIdentityAndVerify()
        }

        findViewById<ContentWithSpaceEditText>(R.id.edIdCard)
                .setTextChangedListener {
                    afterTextChanged {
                        // This counts the text with its spaces, unlike the 18-character check in
                        // checkIdentityAndVerify, which strips them first.
                        if (it.length == 21) {
                            // 隐藏键盘
                            KeyboardUtils.hideKeyboard(this@AssociatedPolicyActivity)
                        }
                    }
                }

        // 输入框切换
        findViewById<CheckBox>(R.id.cbCarId).setOnCheckedChangeListener { _, isChecked ->
            findViewById<ConstraintLayout>(R.id.clCardIdRoot).setShow(!isChecked)
            // The two input roots are shown one at a time: checked shows the transmitter field,
            // unchecked the clCardIdRoot group, and each switch closes the popup keyboard.
            findViewById<LinearLayout>(R.id.llTransmitterRoot).setShow(isChecked)
            mPopupKeyboard.dismiss(this)
        }
        // 是否为新能源车辆
        val cbNewEnergy = findViewById<CheckBox>(R.id.cbNewEnergy)
        cbNewEnergy.setOnCheckedChangeListener { _, isChecked ->
            mController.setNewEnergy(isChecked)
            // Passing an empty number with the new flag resets the entered number every time the
            // checkbox changes.
            mController.updateNumber("", isChecked)
        }
    }

    private fun checkIdentityAndVerify() {
        val identity = findViewById<ContentWithSpaceEditText>(R.id.edIdCard).getTextWithoutSpace()
        // Any other length after removing spaces, including empty input, ends here with a toast
        // and no request.
        if (identity.length != 18) {
            ToastUtils2.show(this, "请输入正确的身份证号")
            return
        }

        verifyWarranty(identity)
    }

    /**
     * 关联保单
     */
    private fun verifyWarranty(identity: String) {
        // The dialog is shown before the inputs are read and is dismissed first thing in the API
        // callback, whatever the outcome.
        showLoadingDialog()
        val checkBox = findViewById<CheckBox>(R.id.cbCarId)
        val carInfo: String
        // Checked takes carInfo from the transmitter text, and unchecked from the keyboard
        // InputView number.
        if (checkBox.isChecked) {
            carInfo = findViewById<EditText>(R.id.edTransmitter).getTrimmedText()
        } else {
            val inputView = findViewById<InputView>(R.id.edCarId)
            carInfo = inputView.number
        }
        // The third argument is true when carInfo came from the keyboard InputView and false when
        // it came from the transmitter field.
        RenberioApi.createPolicy(
                identity,
                carInfo,
                !checkBox.isChecked) { success, found ->
            dismissLoadingDialog()
            // found says whether a matching policy was found.
            if (success) {
                // Only a successful request reaches onVerified; a failed one shows a toast and
                // leaves the screen open.
                onVerified(found)
            } else {
                ToastUtils2.show(this, "关联失败")
            }
        }
    }

    /**
     * 验证保单结果
     */
    private fun onVerified(result: Boolean) {
        if (result) {
            val source = intent.getStringExtra("source")
            // Source "violation" or "vip" returns RESULT_OK to that caller, while any other or
            // missing source, e.g. null, opens WarrantyActivity instead.
            if (source == "violation" || source == "vip") {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                startActivity<WarrantyActivity>()
                finish()
            }
        } else {
            // A completed request with no match keeps this screen open for another try.
            ToastUtils2.show(this, "没有对应的保单")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_associated_policy
    }

    override fun initViews() {
        initKeyboard()
    }

    private fun initKeyboard() {
        mPopupKeyboard = PopupKeyboard(this)
        // 设置输入框默认关联到Popup Keyboard
        mPopupKeyboard.attach(findViewById<InputView>(R.id.edCarId), this)
        mController = mPopupKeyboard.controller
        // The new-energy mode is seeded from the checkbox's current state, so the keyboard matches
        // it before any change listener fires.
        mController.setSwitchVerify(false).setNewEnergy(findViewById<CheckBox>(R.id.cbNewEnergy).isChecked)
    }
}
