/*
 * Resolves the user's vehicle in two requests. The first body's profile.vehicle object is parsed
 * into UserCarBody for its link, and a second OkGo GET on that link fetches the ModelDetail. The
 * caller hears back once, from whichever stage ends the chain. A completed detail fetch also sets
 * the is_add_car flag.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.velbedex.renberio.module.mine.entity.body.UserCarBody
import com.google.gson.JsonSyntaxException
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.renberio.baselib.utils.AppConfigPrefs
import org.json.JSONObject

/**
 * Reports (true, detail) when the detail loads, (true, null) when the vehicle JSON is empty or
 * parsing throws, and (false, null) from onError.
 */
class VehicleInfoCallback(
    private val callback: (Boolean, ModelDetail?) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        // result holds the whole body, then the vehicle JSON, and then the detail body inside the
        // nested callback, which captures this var.
        var result: String
        try {
            result = response.body().toString()
            val jsonObject = JSONObject(result)
            if (!jsonObject.isNull("profile")) {
                val profileObj = jsonObject.getJSONObject("profile")
                if (!profileObj.isNull("vehicle")) {
                    result = profileObj.getJSONObject("vehicle").toString()
                    if (result.isNotEmpty()) {
                        val car = Gson().fromJson(result, UserCarBody::class.java)
                        val carLink = car.link
                        var carLinkStr = carLink.href
                        // Only hrefs that do not start with "http" are joined to BASE_URL. When
                        // BASE_URL ends in "/" and href is "/cars/7", the leading slash is
                        // dropped, giving BASE_URL + "cars/7" with no double slash.
                        if (!carLinkStr.startsWith("http")) {
                            if (carLinkStr.startsWith("/") && RenberioApi.BASE_URL.endsWith("/")) {
                                carLinkStr = carLinkStr.substring(1)
                            }
                            carLinkStr = RenberioApi.BASE_URL + carLinkStr
                        }
                        OkGo.get<String>(carLinkStr).execute(object : StringCallback() {
                            override fun onSuccess(detailResponse: Response<String>) {
                                result = detailResponse.body().toString()
                                Logger.d("用户车辆数据：$result")
                                AppConfigPrefs.saveBoolean("is_add_car", true)
                                // A malformed detail body still reports true with a null detail,
                                // after the flag has already been set.
                                val car = try {
                                    Gson().fromJson(result, ModelDetail::class.java)
                                } catch (e: JsonSyntaxException) {
                                    null
                                }
                                callback(true, car)
                            }

                            override fun onError(detailResponse: Response<String>?) {
                                callback(false, null)
                            }
                        })
                    } else {
                        callback(true, null)
                    }
                } else {
                    callback(true, null)
                }
            } else {
                callback(true, null)
            }
        } catch (e: Exception) {
            // Any exception while reading the first body or building the link counts as (true,
            // null), not as a request failure.
            callback(true, null)
        }
    }

    override fun onError(response: Response<String>?) {
        callback(false, null)
    }
}
