// Stand-in for HMS com.huawei.hms.location.ActivityConversionData: one activity conversion event.
package com.huawei.hms.location;

public class ActivityConversionData {
    private final int activityType;
    private final int conversionType;

    public ActivityConversionData(int activityType, int conversionType) {
        this.activityType = activityType;
        this.conversionType = conversionType;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getConversionType() {
        return conversionType;
    }

    @Override
    public String toString() {
        return "ActivityConversionData{activityType=" + activityType + ", conversionType=" + conversionType + "}";
    }
}
