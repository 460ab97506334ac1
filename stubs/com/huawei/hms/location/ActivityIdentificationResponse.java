// Stand-in for HMS com.huawei.hms.location.ActivityIdentificationResponse: read from an int[] of activity types in the broadcast Intent.
package com.huawei.hms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityIdentificationResponse {
    public static final String EXTRA_ACTIVITY_TYPES = "com.huawei.hms.location.EXTRA_ACTIVITY_IDENTIFICATION";

    private final List<ActivityIdentificationData> activityIdentificationDatas;

    private ActivityIdentificationResponse(List<ActivityIdentificationData> datas) {
        this.activityIdentificationDatas = datas;
    }

    public static ActivityIdentificationResponse getDataFromIntent(Intent intent) {
        int[] types = intent == null ? null : intent.getIntArrayExtra(EXTRA_ACTIVITY_TYPES);
        if (types == null) return null;
        List<ActivityIdentificationData> datas = new ArrayList<>();
        for (int type : types) {
            datas.add(new ActivityIdentificationData(type));
        }
        return new ActivityIdentificationResponse(datas);
    }

    public List<ActivityIdentificationData> getActivityIdentificationDatas() {
        return activityIdentificationDatas;
    }
}
