/*
 * Reads the app's own version code and name from PackageManager, and opens an app-store page for a
 * package, falling back to a plain URL when the store intent cannot be started.
 */
package com.renberio.baselib.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils

object AppUtils {

    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    fun getVersionCode(mContext: Context): Int {
        var versionCode = 0
        try {
            val packageInfo =
                mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    fun getVersionName(context: Context): String {
        var version = ""
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            // Only NameNotFoundException is caught, which leaves the empty default in place.
            version = packageInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return version

    }

    /**
     * 打开应用市场
     *
     * @param context
     * @param appPkg  应用包名,
     * @param link    如果没有应用市场，就打开该链接
     * @param marketPkg 应用市场包名，非必须
     */
    fun openAppMarket(
        context: Context,
        appPkg: String,
        link: String,
        marketPkg: String = ""
    ) {
        // Any exception from building or starting the market intent, such as no store installed or
        // marketPkg not installed, sends the user to link instead. An empty appPkg returns without
        // opening anything, not even link.
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return
            }
            val uri =
                Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg)
            }
            //系统规定 context.startActivity 需要 FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            openUrl(context, link)
        }
    }

    /**
     * Nothing is caught here, so a failure to start this intent propagates to the caller,
     * including when it runs from openAppMarket's catch block.
     */
    fun openUrl(context: Context, url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
