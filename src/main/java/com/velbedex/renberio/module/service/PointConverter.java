/*
 * Converts a search-service LatLonPoint into the map LatLng type by copying latitude and
 * longitude. A null point throws NullPointerException.
 */
package com.velbedex.renberio.module.service;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class PointConverter {
    /**
     * 把AMapSDK定义的LatLonPoint类型转换成OverlayOptions定义的LatLng类型
     *
     * @param point AMapSDK定义的LatLonPoint类型的位置
     * @return 返回OverlayOptions定义的LatLng坐标类型值
     */
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

}
