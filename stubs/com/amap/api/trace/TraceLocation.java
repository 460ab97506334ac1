// Stand-in for AMap com.amap.api.trace.TraceLocation (AMap's trace SDK, not served): one recorded fix,
// the same plain location value as the HMS HWLocation stand-in.
package com.amap.api.trace;

import com.huawei.hms.location.HWLocation;

/**
 * Extends HWLocation here, while AMap's TraceLocation is a separate class.
 */
public class TraceLocation extends HWLocation {
    public TraceLocation(double latitude, double longitude, float speed, float bearing, long time) {
        super(latitude, longitude, speed, bearing, time);
    }
}
