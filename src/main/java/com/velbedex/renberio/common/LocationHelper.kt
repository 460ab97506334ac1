/*
 * Wraps three AMap SDK lookups, each asynchronous and answered through a Kotlin callback: a single
 * device location, a forward geocode from address and city to coordinates, and a live weather
 * query by city. Every call builds its own client or search object and its own listener, so calls
 * share no state. Failure is reported differently by each: locate passes null, geocodeAddress
 * passes a zero point, and queryWeather makes no callback.
 */
package com.velbedex.renberio.common

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLive
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearch.OnWeatherSearchListener
import com.amap.api.services.weather.WeatherSearchQuery
import com.orhanobut.logger.Logger

object LocationHelper {

    /**高德定位 */
    fun locate(context: Context, callback: (AMapLocation?) -> Unit) {
        // 初始化定位
        val locationClient = AMapLocationClient(context.applicationContext)
        // 初始化AMapLocationClientOption对象
        val locationOption = AMapLocationClientOption()
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 高精度定位
        locationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn // 只定位一次
        locationClient.setLocationOption(locationOption) // 给定位客户端对象设置定位参数
        // 设置定位回调监听
        locationClient.setLocationListener(object : AMapLocationListener {
            // The client is a local variable, so this listener is its only holder, and destroying
            // the client after the first result ends the request.
            override fun onLocationChanged(location: AMapLocation) { // 定位结果返回
                // An errorCode of 0 is the SDK's success code, and any other value gives null.
                if (location.errorCode == 0) { // 定位成功回调信息，设置相关消息
                    callback(location)
                } else {
                    callback(null) // 定位失败返回null
                }
                locationClient.onDestroy() // 单次定位结束，销毁客户端
            }
        })
        locationClient.stopLocation() // 先停止之前的定位
        locationClient.startLocation() // 启动定位
    }

    /**高德 - 经纬度搜索 */
    fun geocodeAddress(context: Context, address: String, city: String, listener: (LatLonPoint) -> Unit) {
        Logger.d("获取经纬度:getGeocode")
        // The application context keeps the search object from holding on to an activity.
        val geocodeSearch = GeocodeSearch(context.applicationContext)
        val query = GeocodeQuery(address, city)
        geocodeSearch.setOnGeocodeSearchListener(object : OnGeocodeSearchListener {
            // Only forward geocoding is requested, so the reverse callback is left empty.
            override fun onRegeocodeSearched(result: RegeocodeResult, code: Int) {}

            override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
                Logger.d("获取经纬度:code = $code")
                // Any code other than success reports the same zero point as an empty result.
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.geocodeAddressList
                            .isNotEmpty()
                    ) {
                        // Only the first candidate is used when the address matches several
                        // places.
                        val address = result.geocodeAddressList[0]
                        val latLonPoint = address.latLonPoint
                        listener.invoke(latLonPoint)
                    } else {
                        // The listener is invoked once on every path, so callers always get a
                        // point back.
                        listener.invoke(LatLonPoint(0.0,0.0))
                    }
                } else {
                    listener.invoke(LatLonPoint(0.0,0.0))
                }

            }
        })
        // 发起异步地理编码请求
        geocodeSearch.getFromLocationNameAsyn(query)
    }

    /**高德 - 天气搜索 */
    fun queryWeather(context: Context, cityName: String, callBack: (LocalWeatherLive) -> Unit) {
        //检索参数为城市和天气类型，实时天气为1、天气预报为2
        val query = WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_LIVE)
        val weatherSearch = WeatherSearch(context)
        weatherSearch.setOnWeatherSearchListener(object : OnWeatherSearchListener {
            override fun onWeatherLiveSearched(weatherLiveResult: LocalWeatherLiveResult?, rCode: Int) {
                // A non-success code or a null result or live result means callBack is never
                // invoked, so callers get no signal of failure.
                if (rCode == AMapException.CODE_AMAP_SUCCESS && weatherLiveResult != null) {
                    weatherLiveResult.liveResult?.let {
                        callBack(it)
                    }
                }
            }

            // The query asks for live weather only, so the forecast callback has nothing to
            // handle.
            override fun onWeatherForecastSearched(
                localWeatherForecastResult: LocalWeatherForecastResult?,
                i: Int
            ) {
            }
        })
        // 设置异步请求数据
        weatherSearch.setQuery(query)
        // Results arrive through the listener above, not as a return value.
        weatherSearch.searchWeatherAsyn()
    }
}
