package com.velbedex.renberio.api

import com.b.a.f
import com.velbedex.renberio.entity.UserInfo
import com.google.gson.Gson
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.ToastUtils2

class MobileCheckCallback(
    private val callback: (UserInfo?, Boolean) -> Unit
) : d() {

    override fun a(response: a_2<String>) {
        try {
            val result = response.c().toString()
            f.a("成功：$result")
            val userInfo = Gson().fromJson(result, UserInfo::class.java)
            // True only for a non-null, non-empty mobile; null and "" both give false.
            val hasMobile = userInfo.mobile?.isNotEmpty() == true
            callback(userInfo, hasMobile)
        } catch (e: Exception) {
        }
    }

    override fun b(response: a_2<String>?) {
        super.b(response)
        // The caller is notified before the network toast is shown.
        callback(null, false)
        ToastUtils2.showToast(BaseApplication.getInstance(), "网络不可用，请检查后重试！")
    }
}
