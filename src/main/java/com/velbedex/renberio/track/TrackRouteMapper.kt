/*
 * Loads recorded track points from one of two file formats and draws them on an AMap
 * TextureMapView as a blue polyline with start and end markers, then animates the camera to fit
 * the route. Text-format tracks are converted from WGS-84 to GCJ-02 while loading; JSON-format
 * tracks are used as stored. showRouteWithAddresses may reverse-geocode missing addresses
 * asynchronously, so its markers can appear after the polyline and camera move. showRoute clears
 * the map first; the other two drawing methods add on top of whatever is already shown.
 */
package com.velbedex.renberio.track

import androidx.core.content.ContextCompat
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.TrackConfigHolder
import com.velbedex.renberio.R
import com.velbedex.renberio.util.toLatLonPoint
import com.renberio.baselib.utils.ScreenUtils
import org.json.JSONArray
import java.io.File

object TrackRouteMapper {

    /**
     * The format is picked by path substring, with the track suffix checked first. A missing file
     * or an unmatched path yields an empty list.
     */
    fun loadTrackPoints(path: String):List<LatLng>{
        val file = File(path)
        val list = mutableListOf<LatLng>()
        if(!file.exists()){
            return list
        }
        if(path.contains(TrackConfigHolder.config.trackSuffix)) {
            file.forEachLine {
                val parts = it.split(" ")
                // Fields are split on single spaces and indices 3 and 4 are read as latitude and
                // longitude, e.g. "a b c 31.2 121.4" gives 31.2, 121.4. Shorter lines are skipped,
                // but a non-numeric field throws and aborts the load.
                if(parts.size < 5){
                    return@forEachLine
                }
                val lat = parts[3].trim().toDouble()
                val lon = parts[4].trim().toDouble()
                //保存高德坐标点
                val gcj = LocationConverter.wgs84ToGcj02(lat, lon)
                list.add(LatLng(gcj[0], gcj[1]))

            }
        } else if(path.contains("-locations.json")){
            val jsonStr = file.readText()
            // Each array element must be an object with numeric latitude and longitude; a missing
            // key makes getDouble throw.
            val json = JSONArray(jsonStr.trim())
            for(i in 0..<json.length()){
                json.getJSONObject(i).let {
                    val latitude = it.getDouble("latitude")
                    val longitude = it.getDouble("longitude")
                    list.add(LatLng(latitude, longitude))
                }
            }
        }
        return list
    }

    /**
     * 展示一条带起终点标记的轨迹
     * @param textureMapView [TextureMapView]
     * @param startAddress 起点地址
     * @param endAddress 终点地址
     * @param points 轨迹集合
     */
    fun showRouteWithAddresses(
        points: List<LatLng>,
        textureMapView: TextureMapView,
        startAddress: String,
        endAddress: String,
        listHeight: Int,
        start: (String) -> Unit,
        end: (String) -> Unit
    ) {
        // With fewer than two points nothing is drawn and neither the start nor the end callback
        // is ever invoked.
        if (points.size < 2) {
            return
        }
        val bounds: LatLngBounds.Builder = LatLngBounds.Builder()
        val options: PolylineOptions = PolylineOptions()
        options.color(ContextCompat.getColor(AppContextHolder.context, R.color.baseColorBlue)).width(
            20f
        )
        // 添加轨迹起点标记
        val startPoint = points.first()
        // An empty address starts an async lookup. The marker and the start callback run only when
        // the result arrives, possibly with an empty string.
        if (startAddress.isEmpty()) {
            reverseGeocode(startPoint.toLatLonPoint()) { address ->
                val firstPoiCut = cutAfterCity(address)
                start(firstPoiCut)
                addStartMarker(startPoint, firstPoiCut, textureMapView)
            }
        } else {
            addStartMarker(startPoint, startAddress, textureMapView)
        }
        // 添加轨迹终点标记
        val endPoint = points.last()
        if (endAddress.isEmpty()) {
            reverseGeocode(endPoint.toLatLonPoint()) { address ->
                val lastPoiCut = cutAfterCity(address)
                end(lastPoiCut)
                addEndMarker(endPoint, lastPoiCut, textureMapView)
            }
        } else {
            addEndMarker(endPoint, endAddress, textureMapView)
        }
        // Every point goes into both the polyline and the bounds, so the camera frames the whole
        // route.
        for (latLngPoint in points) {
            options.add(latLngPoint)
            bounds.include(latLngPoint)
        }
        textureMapView.map.addPolyline(options)

        val screenHeight = ScreenUtils.getScreenHeight(AppContextHolder.context)
        // Padding is left/right 40dp, top screenHeight/8 and bottom (screenHeight/5)*listHeight
        // with integer division first, e.g. height 2000 and listHeight 2 give top 250, bottom 800.
        val update = CameraUpdateFactory.newLatLngBoundsRect(
            bounds.build(),
            ScreenUtils.dp2px(40f, AppContextHolder.context),
            ScreenUtils.dp2px(40f, AppContextHolder.context),
            screenHeight / 8,
            screenHeight / 5 * listHeight
        )
        textureMapView.map.animateCamera(update)
    }

    private fun cutAfterCity(address: String): String {
        try {
            // Returns the text between the first and second "市": "上海市浦东新区" gives "浦东新区". With no
            // "市", index 1 is out of range and the whole address is returned. A trailing "市" gives
            // an empty string.
            return address.split("市")[1]
        }catch (ex: Exception){
            return address
        }
    }

    private fun addStartMarker(startPoint: LatLng, firstPoiCut: String, mapView: TextureMapView) {
        val markerOptions = MarkerOptions()
            .position(LatLng(startPoint.latitude, startPoint.longitude))
            .title("起点")
            .infoWindowEnable(true)
            .snippet(firstPoiCut)
            .icon(BitmapDescriptorFactory.defaultMarker(120f))
        mapView.map.addMarker(markerOptions)
    }

    private fun addEndMarker(endPoint: LatLng, lastPoiCut: String, mapView: TextureMapView) {
        val markerOptions = MarkerOptions()
            .position(LatLng(endPoint.latitude, endPoint.longitude))
            .title("终点")
            .infoWindowEnable(true)
            .snippet(lastPoiCut)
            .icon(BitmapDescriptorFactory.defaultMarker(240f))
        mapView.map.addMarker(markerOptions)
    }

    /**
     * 解析指定点的地址名称
     * @param point [LatLonPoint]
     */
    private fun reverseGeocode(point: LatLonPoint, callback: (String) -> Unit) {
        // Queries a 200-meter radius around the point in AMap coordinates, using a new
        // GeocodeSearch per call.
        val geocodeSearch = GeocodeSearch(AppContextHolder.context)
        geocodeSearch.getFromLocationAsyn(
            RegeocodeQuery(
                LatLonPoint(
                    point.latitude, point.longitude
                ), 200f, GeocodeSearch.AMAP
            )
        )
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                // A null result or any rCode still calls back, with an empty string when no
                // formatted address is present.
                val address = regeocodeResult?.regeocodeAddress?.formatAddress ?: ""
                callback(address)
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }
        })
    }

    /**
     * 展示一条不带标记的轨迹
     * @param textureMapView [TextureMapView]
     * @param points 轨迹集合
     */
    fun showRoute(points: List<LatLng>, textureMapView: TextureMapView) {
        if (points.size < 2) {
            return
        }
        // Removes all earlier overlays, so repeated calls replace the route instead of stacking.
        textureMapView.map.clear()
        // Empty addresses leave both markers with blank snippets.
        val bounds: LatLngBounds.Builder = drawRoute(points, "", textureMapView, "")
        val update = CameraUpdateFactory.newLatLngBoundsRect(
            bounds.build(),
            ScreenUtils.dp2px(30f, AppContextHolder.context),
            ScreenUtils.dp2px(30f, AppContextHolder.context),
            ScreenUtils.dp2px(30f, AppContextHolder.context),
            ScreenUtils.dp2px(30f, AppContextHolder.context)
        )
        textureMapView.map.animateCamera(update)
    }

    /**
     * 绘制轨迹
     * @param locationList 轨迹集合
     * @param firstPoi 起点地址
     * @param mapView [TextureMapView]
     * @param lastPoi 终点地址
     */
    private fun drawRoute(
        locationList: List<LatLng>,
        firstPoi: String,
        mapView: TextureMapView,
        lastPoi: String
    ): LatLngBounds.Builder {
        val bounds: LatLngBounds.Builder = LatLngBounds.Builder()
        val options: PolylineOptions = PolylineOptions()
        options.color(ContextCompat.getColor(AppContextHolder.context, R.color.baseColorBlue)).width(
            20f
        )
        // first() and last() need a non-empty list; both callers ensure at least two points.
        addStartMarker(locationList.first(), firstPoi, mapView)
        addEndMarker(locationList.last(), lastPoi, mapView)
        for (latLngPoint in locationList) {
            options.add(latLngPoint)
            bounds.include(latLngPoint)
        }
        mapView.map.addPolyline(options)
        return bounds
    }

    /**
     * 展示轨迹+起终点标记，绘制完成后回调
     */
    fun showRouteWithCallback(
        points: List<LatLng>,
        textureMapView: TextureMapView,
        listHeight: Int,
        startAddress: String,
        endAddress: String,
        callback: (Boolean) -> Unit
    ) {
        if (points.size < 2) {
            return
        }
        val bounds = drawRoute(points, startAddress, textureMapView, endAddress)
        // The callback runs right after the overlays are added, before the camera animates. It is
        // never called with false, and is not called at all for fewer than two points.
        callback(true)
        val screenHeight = ScreenUtils.getScreenHeight(AppContextHolder.context)
        // The top padding is listHeight+20 px, and the bottom is screenHeight*3/5+20, e.g. 1220
        // for a 2000 px screen.
        val update = CameraUpdateFactory.newLatLngBoundsRect(
            bounds.build(),
            ScreenUtils.dp2px(40f, AppContextHolder.context),
            ScreenUtils.dp2px(40f, AppContextHolder.context),
            listHeight+20,
            (screenHeight*3/5+20)
        )
        textureMapView.map.animateCamera(update)
    }
}
