/*
 * Reads the score summary from data.summary and reports dScore and percentile as strings with
 * true. A JSON failure or a request failure reports false with two empty strings.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class ScoreSummaryCallback(private val onResult: (Boolean, String, String) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            Logger.d( "后台计算的分数：$s")
            val summary = JSONObject(s).getJSONObject("data").getJSONObject("summary")
            // getInt accepts a number or a numeric string and drops any fraction, so 87.6 becomes
            // "87".
            val dScore = summary.getInt("dScore").toString()
            val percentile = summary.getInt("percentile").toString()
            onResult(true, dScore, percentile)
        } catch (e: JSONException) {
            onResult(false,"","")
        }
    }

    override fun onError(response: Response<String>?) {
        onResult(false,"","")
    }
}
