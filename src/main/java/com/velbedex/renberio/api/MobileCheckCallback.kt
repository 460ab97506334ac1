/*
 * Parses a user profile and tells the caller whether it holds a mobile number. A parse failure or
 * a request error reports (null, false), and a request error also shows a network-unavailable
 * toast.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.entity.UserInfo
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.ToastUtils2

class MobileCheckCallback(
    private val callback: (UserInfo?, Boolean) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("成功：$result")
            val userInfo = Gson().fromJson(result, UserInfo::class.java)
            // A null mobile yields null here, and null is not equal to true, so hasMobile is false
            // for a null or an empty mobile.
            val hasMobile = userInfo.mobile?.isNotEmpty() == true
            callback(userInfo, hasMobile)
        } catch (e: Exception) {
            callback(null, false)
        }
    }

    override fun onError(response: Response<String>?) {
        super.onError(response)
        callback(null, false)
        ToastUtils2.showToast(BaseApplication.getInstance(), "网络不可用，请检查后重试！")
    }
}
