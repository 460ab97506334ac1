/*
 * Builds a log upload payload from a message, a reason and a map describing the user, device and
 * app version. The map is gathered fresh on each call.
 */
package com.velbedex.renberio.entity.body

import android.os.Build
import android.text.TextUtils
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.AppUtils

data class LogBody(
    val data: String,
    val device: HashMap<String, String>,
    val reason: String
) {
    companion object {
        /**
         * The reason defaults to an empty string when the caller gives none.
         */
        fun getLogBody(data: String, reason: String = ""): LogBody {
            return LogBody(data, getLogParams(), reason)
        }

        fun getLogParams(): HashMap<String, String> {
            return hashMapOf<String, String>().also {
                it["user"] = AppConfigPrefs.getString("nickname")
                it["platform"] = "Android"
                it["os_version"] = Build.VERSION.RELEASE ?: "UNKNOWN"
                // A null or empty model falls back to UNKNOWN; otherwise the spaces at either end
                // are trimmed.
                val model = if (TextUtils.isEmpty(Build.MODEL)) {
                    "UNKNOWN"
                } else {
                    Build.MODEL.trim()
                }
                // Stored as manufacturer:model, so manufacturer X with model Y gives X:Y.
                it["model"] = (Build.MANUFACTURER ?: "UNKNOWN") + ":" + model
                it["app_version"] = AppUtils.getVersionName(BaseApplication.getInstance())
            }
        }
    }

}
