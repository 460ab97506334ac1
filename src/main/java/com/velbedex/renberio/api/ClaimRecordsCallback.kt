/*
 * Parses a list of claim records from a response whose "data" field is a JSON array. Gson maps the
 * array to ClaimsBody objects and hands the list to onResult, which gets null on a JSON failure or
 * a request failure.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.entity.body.ClaimsBody
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class ClaimRecordsCallback(private val onResult: (MutableList<ClaimsBody>?) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            Logger.d( "报案记录数据：$s")
            // getJSONArray throws JSONException when "data" is missing or is not an array, so the
            // callback gets null.
            val reportList = JSONObject(s).getJSONArray("data")
            val data = reportList.toString()
            // ClaimsBodyListToken supplies the generic list type that Gson needs here. An empty
            // array gives an empty list, not null.
            val records = Gson().fromJson<MutableList<ClaimsBody>>(data, ClaimsBodyListToken().type)
            onResult(records)
        } catch (e: JSONException) {
            onResult(null)
        }
    }

    override fun onError(response: Response<String>?) {
        onResult(null)
    }

}
