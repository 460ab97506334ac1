// Stand-in for HMS com.huawei.hms.location.ActivityConversionRequest: the conversions to watch.
package com.huawei.hms.location;

import java.util.ArrayList;
import java.util.List;

public class ActivityConversionRequest {
    private List<ActivityConversionInfo> activityConversions = new ArrayList<>();

    public List<ActivityConversionInfo> getActivityConversions() {
        return activityConversions;
    }

    public void setActivityConversions(List<ActivityConversionInfo> activityConversions) {
        this.activityConversions = activityConversions;
    }
}
