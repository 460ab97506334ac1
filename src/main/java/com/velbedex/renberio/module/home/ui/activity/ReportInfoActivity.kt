package com.velbedex.renberio.module.home.ui.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.dialog.ConfirmDialog
import com.velbedex.renberio.dialog.UnderWritingDialog
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.entity.body.EventLocation
import com.velbedex.renberio.weight.time.AreaSelector
import com.velbedex.renberio.weight.time.DateTimePicker
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2

//报案信息确认
class ReportInfoActivity : BaseActivity(){
    private val eventLocation = EventLocation()

    override fun initView() {
    }
    override fun initData() {
        showContent()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.time_select_relative).setOnClickListener(DateClickListener())
        findViewById<View>(R.id.area_select_relative).setOnClickListener(AreaClickListener())
        findViewById<Button>(R.id.btnReport).setOnClickListener(SubmitClickListener())
        findViewById<RadioGroup>(R.id.rgRegion).setOnCheckedChangeListener(EmptyCheckedChangeListener)
    }

    private inner class DateClickListener : (View) -> Unit{
        override fun invoke(view: View) {
            DateTimePicker().show(this@ReportInfoActivity, findViewById<ConstraintLayout>(R.id.rootView), CallBack())
        }
        private inner class CallBack : (String) -> Unit{
            override fun invoke(time: String) {
                findViewById<EditText>(R.id.edTime).setText(time)
            }
        }
    }

    private inner class AreaClickListener : (View) -> Unit{
        override fun invoke(view: View) {
            AreaSelector().show(this@ReportInfoActivity, findViewById<ConstraintLayout>(R.id.rootView), CallBack())
        }
        private inner class CallBack : (AreaSelector.AdCode) -> Unit{
            override fun invoke(adCode: AreaSelector.AdCode) {
                eventLocation.provinceCode = adCode.provinceCode
                eventLocation.cityCode = adCode.cityCode
                eventLocation.districtCode = adCode.districtCode
                findViewById<EditText>(R.id.edAddress1).setText(adCode.address)
            }
        }
    }

    object EmptyCheckedChangeListener:RadioGroup.OnCheckedChangeListener{
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        }
    }
    private inner class SubmitClickListener : View.OnClickListener{
        override fun onClick(view: View?) {
            ConfirmDialog(this@ReportInfoActivity).setSureText(resources.getString(R.string.str_common_btn_sure))
                    .setContentText(resources.getString(R.string.str_report_upload_tip))
                    .getSureListener {
                        uploadAllStatic()
                    }.show()
        }

    }
    private fun uploadAllStatic(){
        showLoadingDialog()
        val claims = ClaimsBody()
        claims.accidentName = findViewById<EditText>(R.id.edUserName).text.toString()
        claims.accidentTel = findViewById<EditText>(R.id.edTel).text.toString()
        claims.accidentRelation = findViewById<EditText>(R.id.edUserRelation).text.toString()
        claims.accidentDeathPeople = findViewById<EditText>(R.id.edDeathPeople).text.toString()
        claims.source = "1"
        claims.accidentTime = findViewById<EditText>(R.id.edTime).text.toString()
        claims.accidentAgencyType = ""
        claims.accidentCase = findViewById<EditText>(R.id.edAccident).text.toString()
        claims.accidentProvinceCode = eventLocation.provinceCode
        claims.accidentCityCode = eventLocation.cityCode
        claims.accidentAreaCode = eventLocation.districtCode
        claims.accidentLocation = findViewById<EditText>(R.id.edAddress1).text.toString() + "" + findViewById<EditText>(R.id.edAddress2).text.toString()
        claims.info = findViewById<EditText>(R.id.edUserDesc).text.toString()
        RenberioApi.instance.addClaims(claims){
            dismissLoadingDialog()
            if (it == null) ToastUtils2.instance.showToast(this,"")
            else{
                when(it.optString("status"))  {
                    "4005" -> {
                        UnderWritingDialog(getString(R.string.str_report_dialog_tip)).show(this)
                    }
                    "4007" -> {
                        UnderWritingDialog(getString(R.string.str_buy_dialog_tip)).show(this)
                    }
                    "4009" ->{
                        UnderWritingDialog(getString(R.string.str_buy_dialog_tip1)).show(this)
                    }
                    "200" -> {
                        ToastUtils2.instance.showToast(this,"")
                        finish()
                    }
                }
            }
        }
    }
    override fun getLayoutId(): Int = R.layout.home_activity_report_info

}
