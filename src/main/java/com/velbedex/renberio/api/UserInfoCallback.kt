package com.velbedex.renberio.api

import com.b.a.f
import com.velbedex.renberio.entity.UserInfo
import com.google.gson.Gson
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import com.renberio.baselib.utils.AppConfigPrefs
import org.json.JSONObject

class UserInfoCallback(
    private val callback: (UserInfo) -> Unit
) : d() {

    override fun a(response: a_2<String>?) {
        try {
            // A null response becomes the text "null", not an empty string, so it still reaches
            // JSON parsing.
            val result = "${response?.c()}"
            f.a("成功：$result")
            if (result.isNotEmpty()) {
                val jsonObject = JSONObject(result)
                // Profile fields are stored only when "nickname" is present and non-null;
                // otherwise callers get an empty UserInfo.
                if (!jsonObject.isNull("nickname")) {
                    val userInfo = Gson().fromJson(result, UserInfo::class.java)
                    AppConfigPrefs.saveString("nickname", userInfo.nickname)
                    AppConfigPrefs.saveString("avatar", userInfo.avatar)
                    // A null mobile is saved as an empty string.
                    AppConfigPrefs.saveString("mobile", userInfo.mobile ?: "")
                    callback(userInfo)
                } else {
                    callback(UserInfo("", ""))
                }
            } else {
                callback(UserInfo("", ""))
            }
        } catch (e: Exception) {
        }
    }

    override fun b(response: a_2<String>?) {
        callback(UserInfo("", ""))
    }
}
