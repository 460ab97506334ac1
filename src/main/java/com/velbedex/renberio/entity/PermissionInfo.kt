/*
 * Collects the app's runtime permission grants, stored settings, version data and device identity
 * into one flat record. The companion get reads permissions through ContextCompat and
 * PermissionUtils, stored values through AppConfigPrefs, version data through AppUtils, and device
 * fields from Build and PowerManager. It then passes everything by position to the constructor.
 * Permission and flag fields are 1 when granted or enabled and 0 otherwise, and nothing is cached,
 * so each call queries the system again.
 */
package com.velbedex.renberio.entity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.AppUtils
import com.renberio.baselib.utils.DeviceUtils
import permissions.dispatcher.PermissionUtils

/**
 * get fills these fields by position, so reordering or inserting a field means changing that call
 * to match.
 */
data class PermissionInfo(
    val location: Int,
    val motion: Int,
    val storage: Int,
    val safeMode: Int,
    val phoneState: Int,
    val callPhone: Int,
    val nickname: String,
    val app_build: String,
    val app_version: String,
    val os: String,
    val registrationId: String,
    val gps: Int,
    val ignoreBattery: String,
    val os_version: String,
    val brand: String,
    val model: String,
    val platform: String = "Android"
) {

    companion object {
        /**
         * The context defaults to the application context, so callers without an Activity can call
         * get() with no argument.
         */
        fun get(context: Context = BaseApplication.context): PermissionInfo {

            val location = if (checkLocation(context)) 1 else 0
            val motion = if (checkActivityRecognition(context)) 1 else 0
            val storage =
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    1
                } else {
                    0
                }
            // safe_mode is copied as stored, not reduced to 0 or 1 like the permission checks.
            val safeMode = AppConfigPrefs.getInt("safe_mode")
            val phoneState =
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    1
                } else {
                    0
                }
            val callPhone =
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    1
                } else {
                    0
                }
            val nickName = AppConfigPrefs.getString("nickname")
            val versionCode = AppUtils.getVersionCode(context).toString()
            val versionName = AppUtils.getVersionName(context)

            // The gps field is 1 only when DeviceUtils.isBackgroundRunEnabled returns true; it is
            // not derived from a location permission.
            val gps = if (DeviceUtils.isBackgroundRunEnabled(context)) {
                1
            } else {
                0
            }

            val registrationId = AppConfigPrefs.getString("RegistrationId")

            val powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager

            //1:忽略电池0:未忽略
            val ignoreBattery = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // isIgnoringBatteryOptimizations exists only from API 23, which is why older
                // devices get "UNKNOWN". That is also why this field is a String rather than an
                // Int.
                powerManager.isIgnoringBatteryOptimizations(context.packageName).let {
                    if (it) "1" else "0"
                }
            else "UNKNOWN"


            //操作系统的版本号
            val os_version = Build.VERSION.RELEASE ?: "UNKNOWN"

            // TextUtils.isEmpty treats both null and "" as empty, so a missing model string
            // becomes "UNKNOWN" instead of failing on trim.
            var model = if (TextUtils.isEmpty(Build.MODEL)) {
                "UNKNOWN"
            } else {
                Build.MODEL.trim()
            }

            // Unlike the model, the manufacturer is not trimmed.
            val brand = Build.MANUFACTURER ?: "UNKNOWN"

            //设备型号
            model = "$brand:$model"

            // The "Android" literal fills os, while platform keeps its default value, which is
            // also "Android". Model here is already prefixed, so a brand of "Acme" and a raw model
            // of " X1 " arrive as "Acme:X1".
            return PermissionInfo(
                location,
                motion,
                storage,
                safeMode,
                phoneState,
                callPhone,
                nickName,
                versionCode,
                versionName,
                "Android",
                registrationId,
                gps,
                ignoreBattery,
                os_version,
                brand,
                model,
            )
        }

        private fun checkLocation(context: Context): Boolean {
            // Up to API 28 only fine and coarse location must be granted. From API 29 background
            // location is required as well, so a foreground-only grant yields 0.
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                PermissionUtils.hasSelfPermissions(
                    context, *arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            } else {
                PermissionUtils.hasSelfPermissions(
                    context, *arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                )
            }
        }

        private fun checkActivityRecognition(context: Context): Boolean {
            // ACTIVITY_RECOGNITION is a platform runtime permission only from API 29, so older
            // versions check a vendor-specific permission string instead.
            return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                PermissionUtils.hasSelfPermissions(
                    context, *arrayOf(
                        "com.huawei.hms.permission.ACTIVITY_RECOGNITION"
                    )
                )
            } else {
                PermissionUtils.hasSelfPermissions(
                    context, *arrayOf(
                        Manifest.permission.ACTIVITY_RECOGNITION
                    )
                )
            }
        }
    }
}
