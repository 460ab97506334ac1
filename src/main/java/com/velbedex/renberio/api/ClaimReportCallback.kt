/*
 * Reads the result of submitting a claim report. It takes claimId and shouldCall from the
 * response's "data" object and passes both on. A parse failure or a request failure reports null
 * and false instead.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class ClaimReportCallback(private val onResult: (String?, Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            Logger.d( "报案成功返回数据：$s")
            val result = JSONObject(s).getJSONObject("data")
            // Both keys are required. getString or getBoolean throws JSONException when its key is
            // missing, so a partial answer still reports (null, false).
            val claimId = result.getString("claimId")
            val shouldCall = result.getBoolean("shouldCall")
            onResult(claimId, shouldCall)
        } catch (e: JSONException) {
            onResult(null, false)
        }
    }

    override fun onError(response: Response<String>) {
        // super.onError runs before the caller is told, so the base handling always happens first.
        super.onError(response)
        onResult(null, false)
    }
}
