// Stand-in for AMap com.amap.api.location.AMapLocation: an Android Location plus an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** No permission or no GPS provider on this device. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode = LOCATION_SUCCESS;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The address AMap gives with a fix; here the "address" extra of the Android fix, or "" without one. */
    public String getAddress() {
        return getExtras() == null ? "" : getExtras().getString("address", "");
    }

    /** The other address parts AMap gives with a fix, from the extras of the same names. */
    public String getProvince() {
        return getExtras() == null ? "" : getExtras().getString("province", "");
    }

    public String getCity() {
        return getExtras() == null ? "" : getExtras().getString("city", "");
    }

    public String getDistrict() {
        return getExtras() == null ? "" : getExtras().getString("district", "");
    }

    public String getStreet() {
        return getExtras() == null ? "" : getExtras().getString("street", "");
    }

    public String getStreetNum() {
        return getExtras() == null ? "" : getExtras().getString("streetNum", "");
    }
}
