/*
 * Runs a step-by-step permission flow for MainActivity. checkPermissions walks a list of
 * PermissionTask entries, with location first and activity recognition added on one brand family,
 * and stops at the first task whose permissions are not all granted, either showing an explanatory
 * dialog or requesting the permissions directly. onRequestPermissionsResult takes the answer and
 * calls checkPermissions again on success, so the walk resumes where it stopped. Once every task
 * is granted, brand-specific background guides are shown, at most one per pass, and each saves a
 * flag in AppConfigPrefs on confirm so it is not repeated. The last step asks MainActivity to
 * request ignoring battery optimization.
 */
package com.velbedex.renberio.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.dialog.PermissionDialog
import com.velbedex.renberio.dialog.PermissionListDialog
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.AutoStartUtils
import com.renberio.baselib.utils.BackgroundRunHelper
import com.renberio.baselib.utils.BrandUtils
import permissions.dispatcher.PermissionUtils

/**
 * Holds one PermissionDialog for runtime permission prompts and one PermissionListDialog for the
 * background guides. Each dialog is reused, so every call that shows one sets its content again.
 */
class LocationPermissionHelper(private val activity: MainActivity) {

    private val resources = activity.resources

    private val permissionDialog = PermissionDialog(activity)
    private val guideDialog = PermissionListDialog(activity)

    // dialog 展示标识
    private val powerAlertKey = "hasRequestPowerAlert"
    /**
     * These preference keys are shared by all brand branches. autoStartKey records that whichever
     * start-up guide applied was confirmed, and powerKey does the same for the power guides.
     */
    private val autoStartKey = "autoStart"
    private val powerKey = "power"

    // 权限请求标识
    private val locationRequestCode = 11
    /**
     * Together with locationRequestCode, these codes are passed to
     * ActivityCompat.requestPermissions and compared later to pick the permission set and the
     * dialog text. Any other code falls back to location.
     */
    private val activityRequestCode = 12

    /**
     * The list is ordered, and checkPermissions handles it front to back, so location is settled
     * before activity recognition is asked for.
     */
    private val permissionTasks = mutableListOf<PermissionTask>()

    /**
     * Both tasks pass isAndroidQ() as showDialogFirst. From API 29 the explanatory dialog
     * therefore comes before the system prompt, while on older versions the system prompt appears
     * directly.
     */
    init {
        // 定位权限
        permissionTasks.add(
            PermissionTask(
                isAndroidQ(),
                locationPermissions,
                locationRequestCode,
                task = {
                    requestLocation()
                }
            )
        )
        // 运动识别权限
        if (BrandUtils.isHuaweiOrHonor()) {
            // This task is added only when that brand check passes; on other devices the list
            // holds just the location task.
            permissionTasks.add(
                PermissionTask(
                    isAndroidQ(),
                    activityRecognitionPermissions,
                    activityRequestCode
                ) {
                    requestActivityRecognition()
                }
            )
        }
    }

    // 申请权限
    fun requestPermissions() {
        // Calling this is the same as calling checkPermissions. It can be called repeatedly,
        // because each pass re-reads the granted state and the stored flags.
        checkPermissions()
    }

    // 权限检查
    fun checkPermissions() {
        // 1. 定位权限
        // 2. 识别权限
        for (task in permissionTasks) {
            // A granted task's callback runs at most once per PermissionTask, so repeated passes
            // do not ask MainActivity again.
            if (hasAllPermissions(task.getPermissions())) {
                task.run()
            } else {
                if (task.isShowDialogFirst()) {
                    showRationaleDialog(task.getRequestCode())
                } else {
                    requestPermissionsFor(task.getRequestCode())
                }
                // Stopping here hands the flow to onRequestPermissionsResult. For example, with
                // location granted but activity recognition missing, the location task runs and
                // the loop halts at the second task.
                return
            }
        }

        // 3. 华为后台管理
        if (BrandUtils.isHuaweiOrHonor()) {
            // 没有展示过后台设置弹窗
            if (!AppConfigPrefs.getBoolean(autoStartKey)) {
                // Each brand block shows at most one guide and returns. The confirm handlers do
                // not call checkPermissions, so the next guide appears only on a later call.
                showAutoStartDialog()
                return
            }
        }

        // 4. 小米关联启动
        if (BrandUtils.isXiaomi()) {
            if (!AppConfigPrefs.getBoolean(autoStartKey)) {
                showXiaomiAutoStartDialog()
                return
            } else if (!AppConfigPrefs.getBoolean(powerKey)) {
                // This brand's power guide is reached only after autoStartKey is stored, so the
                // two guides come on separate passes.
                showXiaomiPowerDialog()
                return
            }
        }

        // 5. vivo 特殊设置
        if (BrandUtils.isVivo()) {
            if (!AppConfigPrefs.getBoolean(autoStartKey)) {
                showVivoAutoStartDialog()
                return
            } else if (!AppConfigPrefs.getBoolean(powerKey)) {
                showVivoPowerDialog()
                return
            }
        }
        if (BrandUtils.isOppo()) {
            if (!AppConfigPrefs.getBoolean(autoStartKey)){
                // Above Android P the newer start-up guide is shown; on P and below, the
                // start-up-manager guide is shown. Both set the same flag.
                if (isAndroidQ()) showOppoAutoStartDialog() else showOppoAutoStartManagerDialog()
                return
            }else if (isAndroidQ() && !AppConfigPrefs.getBoolean(powerKey)){
                // android q 以上要额外提示一下省电
                showOppoPowerDialog()
                return
            }
        }

        // 获取电池的优化权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This is reached only when every task is granted and no guide was shown in this pass.
            // Below Android M the step is skipped.
            activity.requestIgnoreBatteryOptimization(activity)
        }
    }

    /**
     * Stateless helpers that need only a Context. permissions resolves to the API-dependent
     * location set in the companion object.
     */
    object PermissionChecker {

        val permissions: Array<String>
            get() = locationPermissions

        fun hasLocationPermissions(context: Context): Boolean {
            return hasAllPermissions(context, permissions)
        }

        /**
         * Returns false at the first ungranted entry, and true for an empty array because nothing
         * is found missing.
         */
        fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
            for (permission in permissions) {
                if (!hasPermission(context, permission)) {
                    return false
                }
            }
            return true
        }

        fun hasPermission(context: Context, permission: String): Boolean {
            // Any result other than PERMISSION_GRANTED counts as missing.
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

    }

    // 请求定位权限
    fun requestLocation() {
        // The location task invokes this after the location set has been reported granted.
        activity.requestLocationPermission()
    }

    // 请求运动识别
    fun requestActivityRecognition() {
        // 安卓p或以下
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // API 28 and below use this path, which matches the vendor permission string that
            // activityRecognitionPermissions picks for those versions.
            activity.requestHmsActivityRecognition()
        } else {
            activity.requestActivityRecognition()
        }
    }

    // 权限请求返回
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // True only when every entry in grantResults is PERMISSION_GRANTED.
        val granted = PermissionUtils.verifyPermissions(*grantResults)
        // This is evaluated against the location set: it is true when the system would show a
        // rationale for any of those permissions.
        val rationalePermission =
            PermissionUtils.shouldShowRequestPermissionRationale(activity, *locationPermissions)

        if (granted) {
            // The dialog is closed before checkPermissions runs again, and that pass moves on to
            // the next task or guide.
            permissionDialog.dismiss()
            checkPermissions()
        } else {
            if (rationalePermission) {
                // 再次请求
                showRationaleDialog(requestCode)
            } else {
                // In this case the denied dialog is shown, and its button leads to system settings
                // instead of the in-app prompt.
                showDeniedDialog(requestCode)
            }
        }
    }

    // 权限是否都被允许
    private fun hasAllPermissions(permissions: Array<String>): Boolean {
        return PermissionChecker.hasAllPermissions(activity, permissions)
    }

    // 请求权限
    private fun requestPermissionsFor(requestCode: Int) {
        val permissions: Array<String>
        // The request code is mapped back to its permission set, and unknown codes get the
        // location set.
        if (requestCode == locationRequestCode) {
            permissions = locationPermissions
        } else if (requestCode == activityRequestCode) {
            permissions = activityRecognitionPermissions
        } else {
            permissions = locationPermissions
        }

        // 小米 9.0 需要用户选择定位权限时根据提示选择“始终允许”
        var newPermissions = permissions
        // On this brand above Android 9, each location permission is followed by a text entry. For
        // example, the two-permission set becomes a four-element array.
        if (BrandUtils.isXiaomiAboveAndroid9() && requestCode == locationRequestCode) {
            val promptedPermissions = ArrayList<String>()
            for (permission in permissions) {
                promptedPermissions.add(permission)
                promptedPermissions.add("选择【始终允许】，为您准确记录驾驶行为")
            }
            newPermissions = promptedPermissions.toTypedArray()
        }

        // requestCode comes back with the result in onRequestPermissionsResult, where it selects
        // the follow-up dialog.
        ActivityCompat.requestPermissions(activity, newPermissions, requestCode)
    }

    /**
     * 权限弹框提示
     */
    fun showRationaleDialog(requestCode: Int) {
        // Any code other than activityRequestCode is treated as location for the title and the
        // text.
        var isActivityRecognition = false
        if (requestCode != locationRequestCode) {
            if (requestCode == activityRequestCode) {
                isActivityRecognition = true
            }
        }
        val title = resources.getString(
            if (isActivityRecognition) (if (isAndroidQ()) R.string.str_common_p_title_activity_q else R.string.str_common_p_title_activity_p)
            else R.string.str_common_p_title_location
        )
        // From API 29 the tip comes from a resource string; below that, an inline literal is used.
        val tips = if (isAndroidQ()) resources.getString(R.string.str_common_p_tips_always)
        else "选择【允许】"
        val des = resources.getString(
            if (isActivityRecognition) R.string.str_common_p_des_activity_first
            else R.string.str_common_p_des_location_first
        )

        // 根据厂商和版本确定要展示的图
        var img: Drawable? = null
        // Location requests below API 29 get no image. From API 29, the first brand check that
        // matches picks the image, and activity-recognition requests get none.
        if (requestCode == locationRequestCode && !isAndroidQ()) {
            // do nothing
        } else if (requestCode == locationRequestCode && BrandUtils.isXiaomi()) {
            img = ResourcesCompat.getDrawable(resources, R.drawable.pic_xiaomi_locaton, null)
        } else if (requestCode == locationRequestCode && BrandUtils.isHuaweiOrHonor()) {
            img = ResourcesCompat.getDrawable(resources, R.drawable.pic_huawei_location, null)
        } else if (requestCode == locationRequestCode && BrandUtils.isVivo()) {
            img = ResourcesCompat.getDrawable(resources, R.drawable.pic_vivo_location, null)
        } else if (requestCode == locationRequestCode && BrandUtils.isOppo()) {
            img = ResourcesCompat.getDrawable(resources, R.drawable.pic_oppo_location, null)
        }

        // showDeniedDialog overwrites the same dialog, so every field is set here. Confirming
        // re-requests the same permission set.
        permissionDialog.setTitleText(title)
            .setStartTitleText(tips)
            .setContentText(des)
            .setContentImage(img)
            .setPlaceholderLayout(-1)
            .setSureText(resources.getString(R.string.str_common_btn_accept))
            .setConfirmListener {
                requestPermissionsFor(requestCode)
            }
            .show()
    }

    /**
     * 拒绝后弹框提醒去设置
     */
    fun showDeniedDialog(requestCode: Int) {
        var isActivityRecognition = false
        if (requestCode != locationRequestCode) {
            if (requestCode == activityRequestCode) {
                isActivityRecognition = true
            }
        }
        val title = resources.getString(
            if (isActivityRecognition) (if (isAndroidQ()) R.string.str_common_p_title_activity_q else R.string.str_common_p_title_activity_p)
            else R.string.str_common_p_title_location
        )
        // An unknown code falls back to the first-time location text.
        val des = resources.getString(
            if (requestCode == locationRequestCode)
                R.string.str_common_p_des_location_denied
            else
                if (requestCode == activityRequestCode)
                    R.string.str_common_p_des_activity_denied
                else R.string.str_common_p_des_location_first
        )
        // The text goes into the start-title slot, the content text and image are cleared, and the
        // button opens start-up settings without calling checkPermissions.
        permissionDialog.setTitleText(title)
            .setStartTitleText(des)
            .setContentText("")
            .setContentImage(null)
            .setPlaceholderLayout(-1)
            .setSureText(resources.getString(R.string.str_common_go_setting_normal))
            .setConfirmListener {
                BackgroundRunHelper.openAutoStartSettings(activity)
            }
            .show()
    }

    /**
     * 华为自启动权限引导
     */
    fun showAutoStartDialog() {
        // Each guide calls clearContent first because guideDialog is one shared instance.
        guideDialog.clearContent()
            .setTitleText("开启后台权限")
            .addSubTitle("1.找到【北部湾优途】，关闭自动管理")
            .addImage(R.drawable.pic_huawei_auto_start_1)
            .addSubTitle("2.打开【允许自启动】和【允许后台活动】")
            .addImage(R.drawable.pic_huawei_auto_start_2)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                // The flag is saved before settings open, so the guide counts as done on confirm
                // whatever the user changes there.
                AppConfigPrefs.saveBoolean(autoStartKey, true)
                BackgroundRunHelper.openHuaweiStartupManager(activity)
            }
            .show()
    }

    /**
     * 小米自启动权限引导
     */
    fun showXiaomiAutoStartDialog() {
        guideDialog.clearContent()
            .setTitleText("开启后台权限")
            .setTipsText("非常重要，否则无法正常记录！")
            .addSubTitle("找到【北部湾优途】，打开按钮")
            .addImage(R.drawable.pic_xiaomi_auto_start)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                AppConfigPrefs.saveBoolean(autoStartKey, true)
                BackgroundRunHelper.openAutoStartManagement(activity)
            }
            .show()
    }

    /**
     * 小米修改省电限制
     */
    fun showXiaomiPowerDialog() {
        guideDialog.clearContent()
            .setTitleText("开启后台权限")
            .setTipsText("非常重要，否则无法正常记录！")
            .addSubTitle("选择【无限制】")
            .addImage(R.drawable.pic_xiaomi_power)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                // Once powerKey is saved, a later pass skips this brand's block and goes on to
                // battery optimization.
                AppConfigPrefs.saveBoolean(powerKey, true)
                BackgroundRunHelper.openHiddenAppsSettings(activity)
            }
            .show()
    }

    /**
     * vivo 自启动权限引导
     */
    fun showVivoAutoStartDialog() {
        guideDialog.clearContent()
            .setTitleText("开启后台权限")
            .setTipsText("非常重要，否则无法正常记录！")
            .addSubTitle("找到【北部湾优途】，打开按钮")
            .addImage(R.drawable.pic_vivo_auto_start)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                AppConfigPrefs.saveBoolean(autoStartKey, true)
                AutoStartUtils.openAutoStartPage(activity)
            }
            .show()
    }

    /**
     * vivo 省电权限引导
     */
    fun showVivoPowerDialog() {
        guideDialog.clearContent()
            .setTitleText("开启后台高耗电")
            .addSubTitle("点击【后台高耗电】")
            .addImage(R.drawable.pic_vivo_power)
            .addSubTitle("找到【北部湾优途】，打开按钮")
            .addImage(R.drawable.pic_vivo_power_2)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                // Confirming stores powerKey, which is the last flag this brand's block checks
                // before battery optimization.
                AppConfigPrefs.saveBoolean(powerKey, true)
                BackgroundRunHelper.openPowerSavingSettings(activity)
            }
            .show()
    }

    /**
     * oppo 自启动权限引导 android 9 以上
     */
    fun showOppoAutoStartDialog() {
        guideDialog.clearContent()
            .setTitleText("开启后台权限")
            .addSubTitle("打开【允许应用自启动】")
            .addImage(R.drawable.pic_oppo_auto_start_1)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                AppConfigPrefs.saveBoolean(autoStartKey, true)
                AutoStartUtils.openAutoStartPage(activity)
            }
            .show()
    }

    /**
     * oppo 省电权限引导 android 9 以上
     */
    fun showOppoPowerDialog() {
        guideDialog.clearContent()
            .setTitleText("开启后台权限")
            .addSubTitle("选择【耗电保护】")
            .addImage(R.drawable.pic_oppo_power_1)
            .addSubTitle("打开【允许后台运行】")
            .addImage(R.drawable.pic_oppo_power_2)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                // This guide and both start-up guides of this brand all open
                // AutoStartUtils.openAutoStartPage.
                AppConfigPrefs.saveBoolean(powerKey, true)
                AutoStartUtils.openAutoStartPage(activity)
            }
            .show()
    }

    /**
     * oppo 自启动权限引导 android 9 及以下
     */
    fun showOppoAutoStartManagerDialog() {
        guideDialog.clearContent()
            .setTitleText("开启后台权限")
            .addSubTitle("选择【自启动管理】")
            .addImage(R.drawable.pic_oppo_auto_start_2)
            .addSubTitle("选择【北部湾优途】，打开按钮")
            .addImage(R.drawable.pic_oppo_auto_start_3)
            .setSureTextRes(R.string.str_common_go_setting_normal)
            .setConfirmListener {
                AppConfigPrefs.saveBoolean(autoStartKey, true)
                // This shares autoStartKey with the newer start-up guide, so whichever guide the
                // API level selects satisfies the start-up step.
                AutoStartUtils.openAutoStartPage(activity)
            }
            .show()
    }

    /**
     * 判断是否是ANDROID Q级别
     */
    fun isAndroidQ(): Boolean {
        // True for API 29 and above. The companion applies the same comparison to
        // locationPermissions and activityRecognitionPermissions once, when it is initialized.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
    }

    companion object {

        // 普通定位权限
        private val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // 后台定位权限
        private val BACKGROUND_LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )

        /**
         * From API 29 the background permission is included, so all three must be granted there.
         * For example, fine and coarse granted without background still counts as missing.
         */
        private val locationPermissions =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                BACKGROUND_LOCATION_PERMISSIONS
            else
                LOCATION_PERMISSIONS

        // 运动识别权限
        private val ACTIVITY_RECOGNITION_PERMISSIONS = arrayOf(
            Manifest.permission.ACTIVITY_RECOGNITION
        )

        private val HUAWEI_ACTIVITY_RECOGNITION_PERMISSIONS = arrayOf(
            "com.huawei.hms.permission.ACTIVITY_RECOGNITION"
        )

        /**
         * API 28 and below check a vendor-defined permission string; API 29 and above use the
         * platform ACTIVITY_RECOGNITION permission, which was added in that level.
         */
        private val activityRecognitionPermissions =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
                HUAWEI_ACTIVITY_RECOGNITION_PERMISSIONS
            else
                ACTIVITY_RECOGNITION_PERMISSIONS
    }
}
