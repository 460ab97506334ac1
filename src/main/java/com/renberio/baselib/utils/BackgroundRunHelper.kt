/*
 * Opens vendor-specific auto-start, background, power-saving and permission screens, falling back
 * step by step to the system app-details page. Each public method first stores the application
 * context in appContext. The private helpers and buildAppDetailsIntent read appContext, so they
 * only work after a public method has set it. Most launches go through the application context,
 * which is why their intents carry FLAG_ACTIVITY_NEW_TASK. Where a target might not exist,
 * queryIntentActivities is checked first, and startActivity failures are caught and routed to the
 * next fallback.
 */
package com.renberio.baselib.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.renberio.baselib.R

/**
 * 跳转各厂商的自启动、后台运行及权限设置页面
 */
object BackgroundRunHelper {
    /**
     * Shared by every helper below; accessing it before any public method runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    fun openAutoStartSettings(context: Activity) {
        appContext = context.getApplicationContext()
        // Brand is lowercased before matching. "redmi" goes to the MIUI permission editor.
        // Unmatched brands open app details through startActivityForResult on the passed Activity,
        // with request code 0.
        when (Build.BRAND.toLowerCase()) {
            "" -> {
                startAppDetailsSettings()
            }
            "redmi" -> {
                openMiuiPermissionEditor()
            }
            "" -> {
                openMeizuSecurity()
            }
            else -> context.startActivityForResult(buildAppDetailsIntent(), 0)
        }
    }

    //电池优化设置
    fun openPowerSavingSettings(context: Context) {
        appContext = context.getApplicationContext()

        // 优先通过PowerSavingManagerActivity方式访问，失败则通过应用详细信息页来访问
        val intent = Intent()
        // The flattened form is "package/class". This launch uses the caller's context; any
        // failure falls back to app details through appContext.
        val comp = ComponentName.unflattenFromString(
                "com.iqoo.powersaving/com.iqoo.powersaving.PowerSavingManagerActivity"
        )
        intent.component = comp
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            appContext.startActivity(buildAppDetailsIntent())
        }
    }

    fun openHuaweiStartupManager(context: Context) {
        appContext = context.getApplicationContext()
        // Shadows the parameter, so every launch below uses the application context.
        val context = appContext
        // The package name becomes the intent action; the explicit component set below decides the
        // target.
        val intent = Intent(context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val comp = ComponentName(
                "",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
        )
        intent.component = comp
        // The app-details page opens both when nothing resolves and when resolution succeeds but
        // startActivity still throws.
        val list = context.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
        )
        if (list.size > 0) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                startAppDetailsSettings()
            }
            return
        }
        startAppDetailsSettings()
    }

    fun openHiddenAppsSettings(context: Context) {
        //设置允许后台启动
        appContext = context.getApplicationContext()
        val context = appContext
        //设置隐藏应用
        val intent = Intent(context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val comp = ComponentName(
                "com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
        )
        intent.component = comp
        // Both extras tell the target which app to configure: its package name and the label from
        // R.string.app_name.
        intent.putExtra(
                "package_name",
                context.packageName
        )
        intent.putExtra(
                "package_label",
                context.resources.getString(R.string.app_name)
        )
        val list = context.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
        )
        // If this screen is missing or fails to start, the MIUI permission editor is tried next,
        // which has its own fallback chain.
        if (list.size > 0) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                openMiuiPermissionEditor()
            }
        } else
            openMiuiPermissionEditor()
    }

    /**
     * 打开自启动管理页面
     */
    fun openAutoStartManagement(context: Context) {
        appContext = context.getApplicationContext()
        val context = appContext
        //设置允许后台启动
        val intent = Intent(context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val comp = ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
        )
        intent.component = comp
        val list = context.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
        )
        // The fallback order matches openHiddenAppsSettings: this screen, then the MIUI permission
        // editor, then app details.
        if (list.size > 0) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                openMiuiPermissionEditor()
            }
            return
        }
        openMiuiPermissionEditor()
    }

    private fun openMeizuSecurity() {
        try {
            // Any failure, including the activity not being found, falls back to the app-details
            // page.
            val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
            intent.addCategory("android.intent.category.DEFAULT")
            intent.putExtra("packageName", appContext.packageName)
            appContext.startActivity(intent)
        } catch (localActivityNotFoundException: Exception) {
            localActivityNotFoundException.printStackTrace()
            appContext.startActivity(buildAppDetailsIntent())
        }
    }

    /**
     * Three steps in turn: PermissionsEditorActivity, then AppPermissionsEditorActivity, then app
     * details. Each one runs only if the step before it threw.
     */
    private fun openMiuiPermissionEditor() {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", appContext.packageName)
            appContext.startActivity(intent)
        } catch (localActivityNotFoundException: Exception) {
            try {
                val intent2 = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent2.setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent2.putExtra("extra_pkgname", appContext.packageName)
                appContext.startActivity(intent2)
            } catch (localActivityNotFoundException2: Exception) {
                appContext.startActivity(buildAppDetailsIntent())
            }

        }

    }

    /**
     * 前往应用信息界面
     */
    private fun startAppDetailsSettings() {
        appContext.startActivity(buildAppDetailsIntent())
    }

    /**
     * API 9 and above get APPLICATION_DETAILS_SETTINGS with a "package:<name>" URI; older levels
     * use the legacy InstalledAppDetails activity with the package as an extra.
     * FLAG_ACTIVITY_NEW_TASK lets the intent start from appContext.
     */
    private fun buildAppDetailsIntent(): Intent {
        var intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.setData(Uri.fromParts("package", appContext.packageName, null))
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW")
            intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
            )
            intent.putExtra("com.android.settings.ApplicationPkgName", appContext.packageName)
        }
        return intent
    }
}
