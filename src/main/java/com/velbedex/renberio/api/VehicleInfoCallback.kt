package com.velbedex.renberio.api

import com.b.a.f
import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.velbedex.renberio.module.mine.entity.UserCar
import com.google.gson.Gson
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import com.renberio.baselib.utils.AppConfigPrefs
import org.json.JSONObject

/**
 * Reports (true, detail) when the detail loads, (true, null) when the vehicle JSON is empty or
 * parsing throws, and (false, null) from b.
 */
class VehicleInfoCallback(
    private val callback: (Boolean, ModelDetail?) -> Unit
) : d() {

    override fun a(response: a_2<String>) {
        var result: String
        try {
            result = response.c().toString()
            val jsonObject = JSONObject(result)
            if (!jsonObject.isNull("profile")) {
                val profileObj = jsonObject.getJSONObject("profile")
                if (!profileObj.isNull("vehicle")) {
                    result = profileObj.getJSONObject("vehicle").toString()
                    if (result.isNotEmpty()) {
                        val car = Gson().fromJson(result, UserCar::class.java)
                        val carLink = car.link
                        var carLinkStr = carLink.href
                        // Only relative hrefs are joined to the API base; one starting with "http"
                        // is used unchanged.
                        if (!carLinkStr.startsWith("http")) {
                            if (carLinkStr.startsWith("/") && "https://api.travelapp.example/".endsWith("/")) {
                                carLinkStr = carLinkStr.substring(1)
                            }
                            carLinkStr = "https://api.travelapp.example/$carLinkStr"
                        }
                        com.lzy.okgo.a_2.a<String>(carLinkStr).execute(object : d() {
                            override fun a(detailResponse: a_2<String>) {
                                result = detailResponse.c().toString()
                                f.a("用户车辆数据：$result")
                                // The flag is saved before the detail body is parsed.
                                AppConfigPrefs.saveBoolean("is_add_car", true)
                                val car = Gson().fromJson(result, ModelDetail::class.java)
                                callback(true, car)
                            }
                        })
                    } else {
                        callback(true, null)
                    }
                }
            }
        } catch (e: Exception) {
            callback(true, null)
        }
    }

    override fun b(response: a_2<String>?) {
        callback(false, null)
    }
}
