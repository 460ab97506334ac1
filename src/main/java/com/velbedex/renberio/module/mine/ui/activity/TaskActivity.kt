/*
 * Shows the user's task progress. Each resume fetches completed tasks, swaps unfinished action
 * buttons for check images and fills two rows of blue progress dots. Unfinished-task buttons
 * either open another screen or close this one and post an IntentEvent over EventBus for a
 * subscriber to act on. Check-in must first get a login link.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.view.View
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.event.EventType
import com.velbedex.renberio.event.IntentEvent
import com.velbedex.renberio.module.home.ui.activity.StrokeActivity
import com.velbedex.renberio.module.home.ui.activity.WhiteListSettingActivity
import com.velbedex.renberio.module.mine.entity.UserTask
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.mine_activity_task.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class TaskActivity : BaseActivity() {

    /**
     * Set to false only after a successful fetch. A failed first load therefore shows the loading
     * state again on the next resume, while later resumes refresh silently.
     */
    private var firstLoad = true

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_task
    }

    override fun initViews() {

    }

    override fun setListener() {
        imgBack.setOnClickListener { finish() }

        tvPermissionSetting.setOnClickListener {
            startActivity<WhiteListSettingActivity>()
            finish()
        }

        tvAddCarSetting.setOnClickListener {
            finish()
            // The activity closes before posting. A sticky post still reaches a subscriber that
            // registers after this point.
            EventBus.getDefault().postSticky(IntentEvent(EventType.CAR))
        }

        tvLinkWarrantySetting.setOnClickListener {
            startActivity<AssociatedPolicyActivity>()
            finish()
        }

        tvCheckInSetting.setOnClickListener(CheckInClickListener(this))

        tvShareSetting.setOnClickListener {
            finish()
            EventBus.getDefault().postSticky(IntentEvent(EventType.SHARE))
        }

        tvGoodSetting.setOnClickListener {
            finish()
            // This uses a plain post, so only subscribers registered right now receive it. The
            // ranking button posts the same type.
            EventBus.getDefault().post(IntentEvent(EventType.TANKING))
        }

        tvRankingSetting.setOnClickListener {
            finish()
            EventBus.getDefault().post(IntentEvent(EventType.TANKING))
        }

        tvMileageSetting.setOnClickListener {
            startActivity<StrokeActivity>()
        }

        tvIndexSetting.setOnClickListener {
            startActivity<StrokeActivity>()
        }

        tvIntegralRules.setOnClickListener {
            startActivity<IntegralRuleActivity>()
        }
    }

    /**
     * Refetching on every resume shows tasks finished on screens opened from here once the user
     * returns.
     */
    override fun onResume() {
        super.onResume()
        setUserTaskUI()
    }

    override fun initData() {

    }

    private fun setUserTaskUI() {
        if (firstLoad) showLoading()

        // On failure only a toast appears, and the views and firstLoad keep their state.
        RenberioApi.instance.getCompletedTasks { flag, task ->
            if (flag) {
                renderTask(task)
                renderCheckIn(task)
                if (firstLoad) showContent()
                firstLoad = false
            } else {
                ToastUtils2.instance.showToast(this@TaskActivity, "加载失败，请重试！")
            }
        }
    }

    /**
     * Dots are filled by count, not by which task is done. With addCar and warranty true,
     * data.size is 2, so dots 1 and 2 turn blue. With none done, no image is set, and no dot is
     * reset from blue here.
     */
    private fun renderTask(task: UserTask) {
        // 中间状态
        tvAddCarSetting.setShow(!task.addCar)
        imgAddCarSetting.setShow(task.addCar)
        tvPermissionSetting.setShow(!task.permission)
        imgPermissionSetting.setShow(task.permission)
        tvLinkWarrantySetting.setShow(!task.warranty)
        imgLinkWarrantySetting.setShow(task.warranty)

        // 顶部状态进度
        val data = arrayOf(task.addCar, task.permission, task.warranty).filter { it == true }
        when (data.size) {
            1 -> imgPoint1.setImageResource(R.drawable.ic_task_point_blue_1)
            2 -> {
                imgPoint1.setImageResource(R.drawable.ic_task_point_blue_1)
                imgPoint2.setImageResource(R.drawable.ic_task_point_blue_2)
            }
            3 -> {
                imgPoint1.setImageResource(R.drawable.ic_task_point_blue_1)
                imgPoint2.setImageResource(R.drawable.ic_task_point_blue_2)
                imgPoint3.setImageResource(R.drawable.ic_task_point_blue_3)
            }
        }
    }

    /**
     * checkIn, share and like may be null, and null counts as not done. The button uses ?: false,
     * and the filter keeps only true. Share and like affect only the dots.
     */
    private fun renderCheckIn(task: UserTask) {
        // 中间状态
        val checkIn = task.checkIn
        tvCheckInSetting.setShow(!(checkIn ?: false))
        imgCheckInSetting.setShow(checkIn ?: false)

        // 顶部状态进度
        val share = task.share
        val like = task.like
        val data = arrayOf(checkIn, share, like).filter { it == true }
        when (data.size) {
            1 -> imgTodayPoint1.setImageResource(R.drawable.ic_task_point_blue_1)
            2 -> {
                imgTodayPoint1.setImageResource(R.drawable.ic_task_point_blue_1)
                imgTodayPoint2.setImageResource(R.drawable.ic_task_point_blue_2)
            }
            3 -> {
                imgTodayPoint1.setImageResource(R.drawable.ic_task_point_blue_1)
                imgTodayPoint2.setImageResource(R.drawable.ic_task_point_blue_2)
                imgTodayPoint3.setImageResource(R.drawable.ic_task_point_blue_3)
            }
        }
    }

    /**
     * The dialog is dismissed before the link is checked, so it closes on both outcomes.
     */
    private class CheckInClickListener(private val activity: TaskActivity) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            activity.showLoadingDialog()
            RenberioApi.instance.getDuibaLoginLink("https%3A%2F%2Factivity.m.duiba.com.cn%2Fsign%2Fcomponent%2Fpage%3FsignOperatingId%3DSIGN_OPERATING_ID") { link ->
                activity.dismissLoadingDialog()
                // A null or empty link is a failure. Otherwise the link goes to CheckInActivity
                // under the key checkIn.
                if (link.isNullOrEmpty()) {
                    ToastUtils2.instance.showToast(activity, "签到失败")
                } else {
                    activity.startActivity<CheckInActivity>("checkIn" to link)
                }
            }
        }
    }
}
