// Stand-in for AMap com.amap.api.maps.model.BitmapDescriptor: a marker icon, here the hue of a default marker.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue) {
        this(hue, 0);
    }

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    /** The drawable of an icon made from a resource, 0 for a default marker. */
    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
