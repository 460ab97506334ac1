// Stand-in for AMap com.amap.api.services.core.PoiItem: a point of interest and its type description.
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final String typeDes;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String typeDes, LatLonPoint latLonPoint) {
        this.title = title;
        this.typeDes = typeDes;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
