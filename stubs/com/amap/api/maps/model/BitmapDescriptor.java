// Stand-in for AMap com.amap.api.maps.model.BitmapDescriptor: a marker icon, here the hue of a default marker.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
