/*
 * Turns a response into the "signed" flag of the first entry in its JSON "data" array and hands
 * that flag to the callback. Request errors keep the inherited onError, so they never reach the
 * callback.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class AgreementStatusCallback(
    private val callback: (Boolean) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("用户协议状态：$result")
            val jsonObject = JSONObject(result)
            // Any other status, a missing key or an empty data array ends in the empty catch
            // without a callback, so callers get no answer in those cases.
            if (jsonObject.getString("status") == "success") {
                val dataObject = jsonObject.getJSONArray("data").getJSONObject(0)
                val isSigned = dataObject.getBoolean("signed")
                callback(isSigned)
            }
        } catch (e: Exception) {
        }
    }
}
