// Stand-in for AMap com.amap.api.services.route.DriveStep: one step of a drive (metres, seconds, its line and traffic; a straight
// line has no turn, road name or instruction).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final float distance;
    private final float duration;
    private final List<LatLonPoint> polyline;
    private final List<TMC> tmcs;

    public DriveStep(float distance, float duration, List<LatLonPoint> polyline, List<TMC> tmcs) {
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
        this.tmcs = tmcs;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public List<TMC> getTMCs() {
        return tmcs;
    }

    public String getAction() {
        return "";
    }

    public String getRoad() {
        return "";
    }

    public String getInstruction() {
        return "";
    }
}
