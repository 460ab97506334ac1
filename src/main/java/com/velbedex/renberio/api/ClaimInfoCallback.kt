/*
 * Turns an HTTP string response into a ClaimInfo for the callback. Gson maps the body's "data"
 * object to ClaimInfo. A JSONException or a request error reports null instead.
 */
package com.velbedex.renberio.api

import com.velbedex.renberio.entity.ClaimInfo
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class ClaimInfoCallback(private val onResult:(ClaimInfo?)-> Unit): StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            // Only the "data" object reaches Gson. If "data" is missing or is not an object,
            // JSONException is thrown and the callback gets null.
            val data = JSONObject(s).getJSONObject("data").toString()
            val claimInfo = Gson().fromJson(data,ClaimInfo::class.java)
            onResult(claimInfo)
        } catch (e: JSONException) {
            onResult(null)
        }
    }

    override fun onError(response: Response<String>) {
        onResult(null)
    }
}
