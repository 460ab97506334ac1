/*
 * Checks whether the user already has linked policies and reports two flags: whether the request
 * completed, and whether its data array is non-empty.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.ToastUtils2
import org.json.JSONObject

class PolicyBindCheckCallback(private val callback: (ok: Boolean, roadHasCover: Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("用户是否关联过保单数据：$result")
            val jsonObject = JSONObject(result)
            val dataArray = jsonObject.getJSONArray("data")
            // An empty array, as in {"data":[]}, gives (true, false).
            callback(true, dataArray.length() != 0)
        } catch (e: Exception) {
            callback(true, false)
        }
    }

    override fun onError(response: Response<String>?) {
        // A failure while showing the toast is only printed, so the lambda still receives (false,
        // false).
        try {
            ToastUtils2.showToast(BaseApplication.getInstance(), response?.body().toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        callback(false, false)
    }
}
