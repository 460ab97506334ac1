// Stand-in for HMS com.huawei.hms.location.ActivityConversionResponse: read from an int[] of (activity type, conversion type) pairs in the broadcast Intent.
package com.huawei.hms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityConversionResponse {
    public static final String EXTRA_CONVERSIONS = "com.huawei.hms.location.EXTRA_ACTIVITY_CONVERSION";

    private final List<ActivityConversionData> activityConversionDatas;

    private ActivityConversionResponse(List<ActivityConversionData> datas) {
        this.activityConversionDatas = datas;
    }

    public static ActivityConversionResponse getDataFromIntent(Intent intent) {
        int[] pairs = intent == null ? null : intent.getIntArrayExtra(EXTRA_CONVERSIONS);
        if (pairs == null) return null;
        List<ActivityConversionData> datas = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            datas.add(new ActivityConversionData(pairs[i], pairs[i + 1]));
        }
        return new ActivityConversionResponse(datas);
    }

    public List<ActivityConversionData> getActivityConversionDatas() {
        return activityConversionDatas;
    }
}
