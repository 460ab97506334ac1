// Stand-in for HMS com.huawei.hms.location.ActivityIdentification: entry point to the activity-recognition service.
package com.huawei.hms.location;

import android.content.Context;

public class ActivityIdentification {
    public static ActivityIdentificationService getService(Context context) {
        return new ActivityIdentificationService(context);
    }
}
