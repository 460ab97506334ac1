// Stand-in for HMS com.huawei.hms.location.LocationCallback: receives the fixes of FusedLocationProviderClient.
package com.huawei.hms.location;

/**
 * Lacks onLocationAvailability, which the HMS LocationCallback also declares.
 */
public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
