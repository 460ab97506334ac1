/*
 * Hosts the three tab fragments and starts the permission walk. initView reads the user's name and
 * avatar, adds the fragments once and shows the home tab, and selectTab shows one fragment while
 * hiding the rest. Tab changes also come from EventBus IntentEvents, which wait in pendingTab
 * while the screen is stopped. Permission results go to LocationPermissionHelper, and the public
 * request methods start activity detection, the Bluetooth barriers and the battery-optimisation
 * prompt as each step is granted.
 */
package com.velbedex.renberio

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.huawei.hms.kit.awareness.barrier.BluetoothBarrier
import com.velbedex.renberio.barrier.BarrierEntry
import com.velbedex.renberio.barrier.BarrierUtils
import com.velbedex.renberio.barrier.BehaviorBarrierManager
import com.velbedex.renberio.common.ActivityDetectionManager
import com.velbedex.renberio.event.EventType
import com.velbedex.renberio.event.IntentEvent
import com.velbedex.renberio.module.achievement.ui.fragment.AchievementFragment
import com.velbedex.renberio.module.home.ui.fragment.StatisticsFragment
import com.velbedex.renberio.module.mine.ui.fragment.MineFragment
import com.velbedex.renberio.permission.LocationPermissionHelper
import com.velbedex.renberio.receiver.BluetoothBarrierReceiver
import com.fenvatro.apk.record.DriveTrackController
import com.renberio.baselib.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import com.renberio.baselib.ext.registerSafely
import com.renberio.baselib.ext.unregisterSafely
import com.renberio.baselib.utils.AppConfigPrefs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home screen, opened after sign-in. It walks the user through the permissions that drive
 * recording needs, and holds the three tabs (home, achievement, mine) in flContainer: the tab bar
 * shows one and hides the others, so each tab's onHiddenChanged runs.
 */
class MainActivity : BaseActivity() {

    /**
     * Set in initView before the helper makes any request, so the results of its requests find it
     * already set.
     */
    private lateinit var permissionHelper: LocationPermissionHelper

    // Handed over by Login/Splash after sign-in; the saved values stand in when opened plainly
    var nickname = ""
        private set
    var avatar = ""
        private set

    /**
     * tabTags and tabViews share one order, so index i in one belongs to index i in the other.
     */
    private val tabTags = arrayOf(TAB_HOME, TAB_ACHIEVEMENT, TAB_MINE)
    /**
     * lazy because the views only exist once the layout is set; the first use is the selectTab
     * call from initTabs.
     */
    private val tabViews by lazy { arrayOf(findViewById<View>(R.id.tabHome), findViewById(R.id.tabAchievement), findViewById(R.id.tabMine)) }
    private var currentTab = TAB_HOME
    // A tab asked for by an IntentEvent while this screen was stopped; selected once it starts again
    private var pendingTab: String? = null

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        // A missing extra (null) falls back to the saved value, while an empty extra is kept as it
        // is.
        nickname = intent.getStringExtra("nickname") ?: AppConfigPrefs.getString("nickname")
        avatar = intent.getStringExtra("avatar") ?: AppConfigPrefs.getString("avatar")
        initTabs()
        permissionHelper = LocationPermissionHelper(this)
        permissionHelper.requestPermissions()
    }

    override fun initListener() {
        tabViews.forEachIndexed { i, tab -> tab.setOnClickListener { selectTab(tabTags[i]) } }
        // Registered for the whole life of the screen: the events come from screens opened on top of it
        EventBus.getDefault().registerSafely(this)
    }

    // Adds the three tabs once (after a re-creation the fragment manager already holds them) and shows the home tab
    private fun initTabs() {
        val fm = supportFragmentManager
        // Only the home tag is checked. After re-creation the fragment manager has already
        // restored all three, and adding them again would put a second copy of each in
        // flContainer.
        if (fm.findFragmentByTag(TAB_HOME) == null) {
            fm.beginTransaction()
                .add(R.id.flContainer, StatisticsFragment(), TAB_HOME)
                .add(R.id.flContainer, AchievementFragment(), TAB_ACHIEVEMENT)
                .add(R.id.flContainer, MineFragment(), TAB_MINE)
                .commitNow()
        }
        // This also runs on re-creation, so the home tab is shown again then.
        selectTab(TAB_HOME)
    }

    fun selectTab(tag: String) {
        currentTab = tag
        val transaction = supportFragmentManager.beginTransaction()
        for (t in tabTags) {
            // A tag with no fragment is skipped rather than causing a failure.
            val fragment: Fragment = supportFragmentManager.findFragmentByTag(t) ?: continue
            if (t == tag) transaction.show(fragment) else transaction.hide(fragment)
        }
        // A commit is not allowed once the state is saved, which is why onIntentEvent defers tab
        // changes while the screen is not started.
        transaction.commit()
        tabViews.forEachIndexed { i, tab -> tab.isSelected = tabTags[i] == tag }
    }

    /**
     * CAR opens the Mine tab (MineFragment then opens the car picker), SHARE and TANKING the
     * achievement tab (AchievementFragment starts the invite on SHARE).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntentEvent(event: IntentEvent) {
        // The when has no else branch, so a new EventType value will not compile until it is given
        // a tab here.
        val tab = when (event.type) {
            EventType.CAR -> TAB_MINE
            EventType.SHARE, EventType.TANKING -> TAB_ACHIEVEMENT
        }
        // Only the last tab asked for while stopped is kept.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) selectTab(tab) else pendingTab = tab
    }

    override fun onStart() {
        super.onStart()
        // pendingTab is applied once per start and then cleared.
        pendingTab?.let { selectTab(it) }
        pendingTab = null
    }

    override fun onDestroy() {
        // Pairs with the register call in initListener, so events stop arriving only when the
        // screen is destroyed.
        EventBus.getDefault().unregisterSafely(this)
        super.onDestroy()
    }

    // Location granted: drive detection, skipped at start-up without it, starts now
    fun requestLocationPermission() {
        DriveTrackController.onDetectionDisable()
    }

    // Activity recognition granted (HMS permission up to Android 9)
    fun requestHmsActivityRecognition() {
        ActivityDetectionManager.startDetection(this)
        bluetoothPerceptionWithPermissionCheck()
    }

    // Activity recognition granted (Android 10 and later)
    fun requestActivityRecognition() {
        // Same steps as requestHmsActivityRecognition; only the permission that led here differs.
        ActivityDetectionManager.startDetection(this)
        bluetoothPerceptionWithPermissionCheck()
    }

    // Last step of the permission walk: asks to leave the app out of battery optimisation
    fun requestIgnoreBatteryOptimization(activity: Activity) {
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The app is already exempt, so no prompt is shown.
        if (powerManager.isIgnoringBatteryOptimizations(activity.packageName)) return
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:${activity.packageName}"))
        // If no activity on the device handles the request, nothing is shown and nothing else
        // happens.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    // Granted by bluetoothPerceptionWithPermissionCheck: the vehicle barriers, and a barrier on a car's Bluetooth being connected
    fun bluetoothPerception() {
        BehaviorBarrierManager.setupVehicleBarriers(this)
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse and update one
        // PendingIntent to BluetoothBarrierReceiver instead of creating new ones.
        val pendingIntent = PendingIntent.getBroadcast(this, 0,
                Intent(this, BluetoothBarrierReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        // device type 0: car; status 1: connected
        BarrierUtils.addBarriers(this, listOf(BarrierEntry("Bluetooth keeping CAR", BluetoothBarrier.keep(0, 1), pendingIntent)))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can act on the results of its own requests.
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        /**
         * These values are also the fragments' tags in the fragment manager.
         */
        const val TAB_HOME = "home"
        const val TAB_ACHIEVEMENT = "achievement"
        const val TAB_MINE = "mine"
    }
}
