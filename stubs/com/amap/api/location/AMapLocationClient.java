// Stand-in for AMap com.amap.api.location.AMapLocationClient: hands the request on to Android's GPS LocationManager and reports on the main thread.
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener platformListener;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        stopLocation();
        // The location mode is never read here, so GPS is always asked; in the SDK, Battery_Saving
        // uses network positioning only.
        final boolean once = option.isOnceLocation();
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (once) stopLocation();
                // The fix is passed on in the device's WGS-84 coordinates; the AMap SDK reports
                // GCJ-02 inside China.
                deliver(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            if (once) {
                manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, platformListener, Looper.getMainLooper());
            } else {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                        platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            platformListener = null;
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, AMapLocation.ERROR_CODE_FAILURE_LOCATION));
        }
    }

    public void stopLocation() {
        if (platformListener != null) {
            manager.removeUpdates(platformListener);
            platformListener = null;
        }
    }

    /** Ends the client: no more updates or callbacks. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
