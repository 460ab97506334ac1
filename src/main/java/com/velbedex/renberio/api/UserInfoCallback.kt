/*
 * Loads the user profile, and each outcome ends in a callback. A body with a non-null nickname is
 * parsed, cached to AppConfigPrefs and passed on. Every other case, and every error, passes an
 * empty UserInfo("", "").
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.entity.UserInfo
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.renberio.baselib.utils.AppConfigPrefs
import org.json.JSONObject

class UserInfoCallback(
    private val callback: (UserInfo) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>?) {
        try {
            // String templating turns a null response or body into the text "null". That text is
            // not empty, but JSONObject rejects it, so the catch handles it.
            val result = "${response?.body()}"
            Logger.d("成功：$result")
            if (result.isNotEmpty()) {
                val jsonObject = JSONObject(result)
                // isNull is true both for a missing key and for an explicit JSON null.
                if (!jsonObject.isNull("nickname")) {
                    val userInfo = Gson().fromJson(result, UserInfo::class.java)
                    AppConfigPrefs.saveString("nickname", userInfo.nickname)
                    AppConfigPrefs.saveString("avatar", userInfo.avatar)
                    // Mobile can be null in the parsed object, so an empty string is stored in its
                    // place.
                    AppConfigPrefs.saveString("mobile", userInfo.mobile ?: "")
                    callback(userInfo)
                } else {
                    callback(UserInfo("", ""))
                }
            } else {
                callback(UserInfo("", ""))
            }
        } catch (e: Exception) {
            callback(UserInfo("", ""))
        }
    }

    override fun onError(response: Response<String>?) {
        callback(UserInfo("", ""))
    }
}
