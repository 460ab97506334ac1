/*
 * Lists extra services as tappable items: some open native screens, some open web pages, and some
 * first ask the server whether the user has a bound policy. Several items carry a hot-point marker
 * as their foreground; tapping one sets its flag in RedPointStore, and initRedPoints skips the
 * marker for any flag already set. The policy checks and the login-link requests for the two shops
 * share one lazily created loading dialog, which is shown before each request and hidden in its
 * callback. hasPolicyBound keeps the last policy answer so that queryReport can skip the request.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.res.ResourcesCompat
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.common.RedPointStore
import com.velbedex.renberio.dialog.LinkDialog
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.IntegralShopActivity
import com.velbedex.renberio.module.mine.ui.activity.WarrantyActivity
import com.velbedex.renberio.module.mine.ui.activity.WebActivity
import com.velbedex.renberio.module.service.FindParkActivity
import com.velbedex.renberio.module.service.ViolationQueryActivity
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.utils.LoadingDialogFactory
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_more_service.*
import org.jetbrains.anko.startActivity

/**
 * Describe: 更多服务页面
 */
class MoreServiceActivity : BaseActivity() {

    /**
     * Written only by the callbacks in queryWarranty and queryReport, and never reset here, so
     * once it is true, later report taps skip the server check.
     */
    private var hasPolicyBound = false
    private var loadingDialog: Dialog? = null
    /**
     * lateinit and assigned in initRedPoints, which must run before any click handler calls
     * setFlag, or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var rpStore: RedPointStore

    override fun initView() {
        initRedPoints()
    }

    override fun afterInit() {

        imgBack.setOnClickListener { onBackPressed() }

        //保单查询
        itemBDCX.setOnClickListener { queryWarranty() }

        //在线报案
        itemZXBA.setOnClickListener { queryReport() }

        //理赔指南
        itemLPZZ.setOnClickListener {
            startActivity<ReportQueryActivity>()
            // Marks the item as seen and clears its marker at once. View.foreground exists only
            // from API 23, hence the version check here and in initRedPoints, while the flag is
            // written on every version.
            rpStore.setFlag("rp_LPZZ")
            if (Build.VERSION.SDK_INT >= 23) {
                it.foreground = null
            }
        }

        //一键续保
        itemYJXB.setOnClickListener {
            // Unlike queryWarranty, this check shows no loading dialog and leaves hasPolicyBound
            // unchanged. A bound policy opens renewal, and a successful answer without one asks
            // the user to link a policy.
            RenberioApi.instance.checkPolicies { success, hasPolicyBind ->
                if (hasPolicyBind) {
                    startActivity<RenewalActivity>()
                } else if (success) {
                    showLinkPolicyDialog("续保")
                }
            }
        }


        //保险商城
        itemBXSC.setOnClickListener {
            queryInsuranceShop()
            rpStore.setFlag("rp_BXSC")
            if (Build.VERSION.SDK_INT >= 23) {
                it.foreground = null
            }
        }

        //电话客服
        itemDHKF.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, so the user still
            // places the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-555-0100")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            rpStore.setFlag("rp_DHKF")
            if (Build.VERSION.SDK_INT >= 23) {
                it.foreground = null
            }
        }

        //积分兑换
        itemJFSC.setOnClickListener {
            queryIntegralShop()
            rpStore.setFlag("rp_JFSC")
            if (Build.VERSION.SDK_INT >= 23) {
                it.foreground = null
            }
        }

        //优惠停车
        itemYHTC.setOnClickListener {
            // Sends an analytics event through MobclickAgent before opening the parking screen.
            MobclickAgent.onEvent(application, "home_park_click")
            startActivity<FindParkActivity>()
            rpStore.setFlag("rp_YHTC")
            if (Build.VERSION.SDK_INT >= 23) {
                it.foreground = null
            }
        }

        //违章查询
        itemWZCX.setOnClickListener {
            startActivity<ViolationQueryActivity>()
            rpStore.setFlag("rp_WZCX")
            if (Build.VERSION.SDK_INT >= 23) {
                it.foreground = null
            }
        }

        //罚单代缴
        itemFDDJ.setOnClickListener {
            // The web-page items from here on set no red-point flag, and initRedPoints gives them
            // no marker.
            WebActivity.start(this, "https://api.service.example/static-service/cheXingYiRedirect/bfp", "罚单代缴", true)
        }

        //一键挪车
        itemYJNC.setOnClickListener {
            WebActivity.start(this, "https://api.service.example/static-service/cheXingYiRedirect/mcc", "一键挪车", true)
        }

        //油卡充值
        itemYKKC.setOnClickListener {
            WebActivity.start(this, "https://api.service.example/static-service/cheXingYiRedirect/boc", "油卡充值", true)
        }

        //优惠加油
        itemYHJY.setOnClickListener {
            WebActivity.start(this, "https://api.service.example/static-service/cheXingYiRedirect/bref", "优惠加油", true)
        }

        //洗车
        itemXC.setOnClickListener {
            WebActivity.start(this, "https://api.service.example/static-service/cheXingYiRedirect/tlxc", "洗车", true)
        }

        //国际驾照
        itemGJJZ.setOnClickListener {
            WebActivity.start(this, "https://tidl.zuzuche.com/m/index/?from_topic=FROM_TOPIC_ID", "国际驾照")
        }

        //叫代驾
        itemJDJ.setOnClickListener {
            WebActivity.start(this, "https://h5.d.edaijia.cn/app#cLocation", "叫代驾",false,true)
        }

    }

    private fun initRedPoints() {
        rpStore = RedPointStore(applicationContext)
        if (Build.VERSION.SDK_INT >= 23) {
            // One drawable instance is assigned to every item whose flag is not yet set.
            val rpDrawable = ResourcesCompat.getDrawable(resources, R.drawable.hot_point, null)
            if (!rpStore.getFlag("rp_LPZZ")) {
                itemLPZZ.foreground = rpDrawable
            }
            if (!rpStore.getFlag("rp_BXSC")) {
                itemBXSC.foreground = rpDrawable
            }
            if (!rpStore.getFlag("rp_YHTC")) {
                itemYHTC.foreground = rpDrawable
            }
            if (!rpStore.getFlag("rp_WZCX")) {
                itemWZCX.foreground = rpDrawable
            }
            if (!rpStore.getFlag("rp_DHKF")) {
                itemDHKF.foreground = rpDrawable
            }
            if (!rpStore.getFlag("rp_JFSC")) {
                itemJFSC.foreground = rpDrawable
            }
        }
    }

    fun showLoadingDialog() {
        // The dialog is built once and reused, so repeated calls show the same instance instead of
        // stacking new dialogs.
        if (this.loadingDialog == null) {
            this.loadingDialog = LoadingDialogFactory.createLoadingDialog(this)
        }
        this.loadingDialog?.show()
    }

    fun hideLoading() {
        // Dismisses only while showing, so calling this before any dialog exists, or after it is
        // hidden, does nothing.
        if (this.loadingDialog != null && this.loadingDialog!!.isShowing) {
            this.loadingDialog?.dismiss()
        }
    }

    /*******************---- presenter ----********************/

    /**
     * 跳转到保单查询页
     */
    private fun queryWarranty() {
        showLoadingDialog()
        RenberioApi.instance.checkPolicies { success, hasPolicyBind ->
            hideLoading()
            // Stored so that queryReport can open the report page directly next time.
            hasPolicyBound = hasPolicyBind
            // A bound policy opens the policy list, an answer without one the linking page. When
            // both values are false, a failure toast is shown.
            if (hasPolicyBind) {
                startActivity<WarrantyActivity>()
            } else if (success) {
                startActivity<AssociatedPolicyActivity>()
            } else {
                ToastUtils2.showToast(this@MoreServiceActivity, "查询失败")
            }
        }
    }

    /**
     * 跳转到在线报案页
     */
    private fun queryReport() {
        // A cached true answer skips the request, while a false one triggers a fresh check on
        // every tap.
        if (hasPolicyBound) {
            startActivity<ReportInfoActivity>()
        } else {
            showLoadingDialog()
            RenberioApi.instance.checkPolicies { success, hasPolicyBind ->
                hideLoading()
                hasPolicyBound = hasPolicyBind
                // Here success is checked first, so a failed request always shows the retry toast,
                // whatever hasPolicyBind holds.
                if (success) {
                    if (hasPolicyBind) {
                        startActivity<ReportInfoActivity>()
                    } else {
                        showLinkPolicyDialog("报案")
                    }
                } else {
                    ToastUtils2.showToast(this@MoreServiceActivity, "访问失败，请重试！")
                }
            }
        }
    }

    /**
     * 显示关联保单弹窗
     *
     * @param option 选项
     */
    private fun showLinkPolicyDialog(option: String) {
        val dialog = LinkDialog(this@MoreServiceActivity)
        // For example, option "报案" gives a two-line message whose second line reads "报案前请关联保单".
        dialog.setContentText("您尚未关联保单\n${option}前请关联保单")
        // Confirming opens the policy-linking page.
        dialog.setSureListener {
            startActivity<AssociatedPolicyActivity>()
        }
        dialog.show()
    }

    /**
     * 保险商城
     */
    private fun queryInsuranceShop() {
        showLoadingDialog()
        // Requests a login link for a fixed target string. The callback receives a nullable URL,
        // and a null or empty value counts as a failed login.
        RenberioApi.instance.getDuibaLoginLink("%2F%2FDUIBA_APP_ID.activity-1.m.duiba.com.cn%2Fchw%2Fvisual-editor%2Fskins%3Fid%3D158744") {
            url: String? ->
            hideLoading()
            if (url.isNullOrEmpty()) {
                ToastUtils2.showToast(this@MoreServiceActivity, "登入失败")
            } else {
                // The insurance shop opens in WebActivity, while the points shop below goes to
                // IntegralShopActivity with the URL under the extra key "shopUrl".
                WebActivity.start(this@MoreServiceActivity, url, "保险商城")
            }
        }
    }

    /**
     * 积分商城
     */
    private fun queryIntegralShop() {
        showLoadingDialog()
        // Same flow as queryInsuranceShop, with a different target string and destination.
        RenberioApi.instance.getDuibaLoginLink("%2F%2Factivity.m.duiba.com.cn%2Fchw%2Fvisual-editor%2Fskins%3Fid%3D58007") {
            url: String? ->
            hideLoading()
            if (url.isNullOrEmpty()) {
                ToastUtils2.showToast(this@MoreServiceActivity, "登入失败")
            } else {
                startActivity<IntegralShopActivity>("shopUrl" to url)
            }
        }
    }

    /**********************---- view ----**********************/

    override fun getLayoutId(): Int {
        return R.layout.activity_more_service
    }

    /**
     * Nothing is loaded up front, and each request is made only when its item is tapped.
     */
    override fun initData() {

    }
}
