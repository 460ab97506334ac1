// Stand-in for AMap com.amap.api.services.core.AMapException: the error of a search call.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The AMap web services cannot be reached from here. */
    public static final int CODE_AMAP_SERVICE_UNAVAILABLE = 1900;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public static AMapException serviceUnavailable() {
        return new AMapException("AMap web service not available", CODE_AMAP_SERVICE_UNAVAILABLE);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
