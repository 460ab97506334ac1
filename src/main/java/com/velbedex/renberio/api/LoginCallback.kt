/*
 * Parses a login response into LoginInfo, saves the token and platformId to AppConfigPrefs, and
 * adds a Bearer Authorization header to the app-wide OkGo instance so that later OkGo requests
 * carry it. The token reaches onSuccess only after all of that setup is done. A request error logs
 * its body through LogUploader before passing on the code and message.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.entity.LoginInfo
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.AppConfigPrefs

/**
 * 登录响应回调
 * @param onSuccess 登录成功回调，参数为token
 * @param onError 登录失败回调，参数为错误信息
 */
class LoginCallback(
    private val onSuccess: (String) -> Unit,
    private val onError: (String) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("成功")
            val loginInfo = Gson().fromJson(result, LoginInfo::class.java)
            val token = loginInfo.token
            AppConfigPrefs.saveString("token", token)
            AppConfigPrefs.saveString("platformId", loginInfo.payload.platformId)
            val headers = HttpHeaders()
            headers.put("Authorization", "Bearer $token")
            headers.put("Connection", "close")
            BaseApplication.getInstance().okGo.addCommonHeaders(headers)
            onSuccess(token)
        } catch (e: Exception) {
            // This also catches exceptions from the pref saves and the header setup, so onError
            // can fire after the token is already stored.
            onError("解析失败")
        }
    }

    override fun onError(response: Response<String>?) {
        LogUploader.forContext().logMessage(response?.body().toString())
        onError("error:${response?.code()} ${response?.message()}")
    }
}
