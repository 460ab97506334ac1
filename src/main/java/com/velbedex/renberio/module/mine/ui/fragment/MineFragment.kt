/*
 * Fragment for the "mine" screen that shows the user's name and avatar, a saved vehicle card and
 * entry rows that open other activities. It first shows values cached in AppConfigPrefs, then
 * replaces them with server data from RenberioApi, the presenter's onDetailLoaded callback or
 * sticky EventBus events. Choosing a vehicle opens CarSelectListActivity with REQ_SELECT_CAR. The
 * result is fetched as a ModelDetail and shown by showCarCard, which also writes the card back to
 * prefs. restoreSavedCar reads those prefs on the next launch.
 */
package com.velbedex.renberio.module.mine.ui.fragment

import android.content.Intent
import android.view.View
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.event.EventType
import com.velbedex.renberio.event.IntentEvent
import com.velbedex.renberio.event.UserInfoEvent
import com.velbedex.renberio.module.mine.di.component.DaggerMineComponent
import com.velbedex.renberio.module.mine.binding.ViewPresenter
import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.velbedex.renberio.module.mine.contract.Contract
import com.velbedex.renberio.module.mine.mvp.presenter.DetailPresenter
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.CarSelectListActivity
import com.velbedex.renberio.module.mine.ui.activity.IntegralShopActivity
import com.velbedex.renberio.module.mine.ui.activity.MsgCenterActivity
import com.velbedex.renberio.module.mine.ui.activity.QuestionActivity
import com.velbedex.renberio.module.mine.ui.activity.SettingActivity
import com.velbedex.renberio.module.mine.ui.activity.SuggestActivity
import com.velbedex.renberio.module.mine.ui.activity.UserProtocolActivity
import com.velbedex.renberio.module.mine.ui.activity.WarrantyActivity
import com.renberio.baselib.base.BaseMvpFragment
import com.renberio.baselib.ext.clickWithTrigger
import com.renberio.baselib.ext.loadImage
import com.renberio.baselib.ext.registerSafely
import com.renberio.baselib.ext.unregisterSafely
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.mine_fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MineFragment : BaseMvpFragment<DetailPresenter>(), Contract.DetailCallback {

    companion object {
        /**
         * Request code shared by every path that opens CarSelectListActivity, so onActivityResult
         * handles all of their results the same way.
         */
        private const val REQ_SELECT_CAR = 17
    }

    override fun initViews() {
        // The presenter is injected here, and initListener and onHiddenChanged use it.
        DaggerMineComponent.builder()
                .activityComponent(activityComponent)
                .viewPresenter(ViewPresenter(this))
                .build()
                .inject(this)
    }

    override fun initView() {
        showUserInfo()
        restoreSavedCar()
    }


    override fun initListener() {
        presenter.loadDetail()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Reloads only while the empty-car placeholder is visible; once showCarCard has hidden
            // clNoCar, showing the fragment again does not call loadDetail.
            if (clNoCar.visibility == View.VISIBLE) {
                presenter.loadDetail()
            }
        }
    }

    override fun initData() {
        clIntegralShop.setOnClickListener {
            showLoading()
            // The encoded path is passed as it is to the API; the callback's string becomes the
            // shopUrl extra.
            RenberioApi.instance.getDuibaLoginLink("%2F%2Factivity.m.duiba.com.cn%2Fchw%2Fvisual-editor%2Fskins%3Fid%3D58007") {
                hideLoading()
                // A null or empty link shows a failure toast instead of opening the shop.
                if (it.isNullOrEmpty()) {
                    ToastUtils2.instance.showToast(activity!!, "登入失败")
                } else {
                    activity?.startActivity<IntegralShopActivity>("shopUrl" to it)
                }
            }
        }

        clQuery.clickWithTrigger {
            showLoading()
            RenberioApi.instance.checkPolicies { existPolicies, existWarranty ->
                hideLoading()
                // Warranty takes priority over policies; if neither exists, the loading indicator
                // is hidden and nothing opens.
                if (existWarranty) {
                    activity?.startActivity<WarrantyActivity>()
                } else if (existPolicies) {
                    activity?.startActivity<AssociatedPolicyActivity>()
                }
            }
        }

        clMsgCenter.setOnClickListener {
            activity?.startActivity<MsgCenterActivity>()
        }
        clProblem.setOnClickListener {
            activity?.startActivity<QuestionActivity>()
        }
        clSuggest.setOnClickListener {
            activity?.startActivity<SuggestActivity>()
        }
        clProtocol.setOnClickListener {
            activity?.startActivity<UserProtocolActivity>()
        }
        clSetting.setOnClickListener {
            activity?.startActivity<SettingActivity>()
        }
        llAddCar.setOnClickListener {
            val intent = Intent(context, CarSelectListActivity::class.java)
            // llAddCar and imgOmit start the same selection with the same request code.
            activity?.startActivityFromFragment(this, intent, REQ_SELECT_CAR)
        }
        imgOmit.setOnClickListener {
            val intent = Intent(context, CarSelectListActivity::class.java)
            activity?.startActivityFromFragment(this, intent, REQ_SELECT_CAR)
        }
    }

    private fun showUserInfo() {
        val nickname = AppConfigPrefs.instance.getString("nickname")
        val avatar = AppConfigPrefs.instance.getString("avatar")

        // Cached values are shown at once and then overwritten when the getUserInfo callback
        // returns.
        tvUserName.text = nickname
        imgAvatar.loadImage(avatar, R.drawable.ic_demo_av)

        RenberioApi.instance.getUserInfo {
            tvUserName.text = it.nickname
            imgAvatar.loadImage(it.avatar, R.drawable.ic_demo_av)
        }
    }

    private fun restoreSavedCar() {
        val brand = AppConfigPrefs.instance.getString("card_brand")
        // An empty saved brand means no card was ever stored, so the placeholder layout stays as
        // it is.
        if (brand.isNotEmpty()) {
            showCarCard(
                    brand,
                    AppConfigPrefs.instance.getString("card_model"),
                    AppConfigPrefs.instance.getString("card_ver"),
                    AppConfigPrefs.instance.getString("card_icon")
            )
        }
    }

    override fun onDetailLoaded(detail: ModelDetail?) {
        // A null detail leaves the current card, or the placeholder, unchanged.
        detail?.let { showCarDetail(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 0) return

        when (requestCode) {
            REQ_SELECT_CAR -> {
                handleCarSelected(data)
            }
        }
    }

    private fun handleCarSelected(intent: Intent?) {
        // The selection needs all three ids; a null intent or any missing extra skips the model
        // fetch and leaves the card unchanged.
        val modelId = intent?.getStringExtra("modelId")
        val brandId = intent?.getStringExtra("brandId")
        val seriesId = intent?.getStringExtra("seriesId")
        if ((modelId != null) && (brandId != null) && (seriesId != null)) {
            RenberioApi.instance.getVehicleModel(brandId, seriesId, modelId) {
                showCarDetail(it)
            }
        }
    }

    private fun showCarDetail(detail: ModelDetail) {
        showCarCard(
                detail.brandName + "  " + detail.seriesName.replace(detail.brandName, ""),
                detail.modelName,
                detail.modelVersion,
                detail.seriesImage
        )
    }

    private fun showCarCard(brand: String, model: String, version: String, icon: String) {
        // Hiding clNoCar also stops onHiddenChanged from reloading the detail.
        clNoCar.visibility = View.GONE
        llCarLayout.visibility = View.VISIBLE
        imgOmit.visibility = View.VISIBLE
        imgCarLogo.visibility = View.VISIBLE

        tvCarBrand.text = brand
        tvCarModel.text = model
        tvCarmodelVersion.text = version
        imgCarLogo.loadImage(icon)

        // The brand is saved in its combined display form, so restoreSavedCar shows it again
        // exactly as displayed.
        AppConfigPrefs.instance.saveString("card_brand", brand)
        AppConfigPrefs.instance.saveString("card_model", model)
        AppConfigPrefs.instance.saveString("card_ver", version)
        AppConfigPrefs.instance.saveString("card_icon", icon)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events are only received while
        // the fragment is started. Sticky events posted while it was stopped are delivered on the
        // next registration.
        EventBus.getDefault().registerSafely(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregisterSafely(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateUserInfo(userInfoEvent: UserInfoEvent) {
        // Unlike onIntentEvent, this handler leaves the sticky event in place, so it can be
        // delivered again on a later onStart.
        tvUserName.text = userInfoEvent.userName
        // A null avatar becomes an empty string, and the placeholder drawable is passed with it.
        imgAvatar.loadImage(userInfoEvent.avatar ?: "", R.drawable.ic_demo_av)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onIntentEvent(event: IntentEvent) {
        when (event.type) {
            EventType.CAR -> {
                val intent = Intent(context, CarSelectListActivity::class.java)
                // The result comes back through onActivityResult under the same request code as
                // the click paths.
                startActivityForResult(intent, REQ_SELECT_CAR)
                // Consume the sticky event so it is not delivered again
                EventBus.getDefault().removeStickyEvent(event)
            }
            else -> {
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_home

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
