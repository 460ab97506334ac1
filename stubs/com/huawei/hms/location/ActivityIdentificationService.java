// Stand-in for HMS com.huawei.hms.location.ActivityIdentificationService: accepts and keeps the requests; results arrive as broadcasts a run sends.
package com.huawei.hms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class ActivityIdentificationService {
    private static PendingIntent identificationIntent;
    private static long identificationInterval;
    private static PendingIntent conversionIntent;
    private static ActivityConversionRequest conversionRequest;

    ActivityIdentificationService(Context context) {
    }

    /**
     * Only stores the interval and PendingIntent and always succeeds, while HMS starts recognition
     * and sends results to the PendingIntent.
     */
    public Task<Void> createActivityIdentificationUpdates(long detectionIntervalMillis, PendingIntent pendingIntent) {
        identificationInterval = detectionIntervalMillis;
        identificationIntent = pendingIntent;
        return Task.forResult(null);
    }

    public Task<Void> createActivityConversionUpdates(ActivityConversionRequest request, PendingIntent pendingIntent) {
        conversionRequest = request;
        conversionIntent = pendingIntent;
        return Task.forResult(null);
    }

    public static PendingIntent getIdentificationIntent() {
        return identificationIntent;
    }

    public static long getIdentificationInterval() {
        return identificationInterval;
    }

    public static PendingIntent getConversionIntent() {
        return conversionIntent;
    }

    public static ActivityConversionRequest getConversionRequest() {
        return conversionRequest;
    }
}
