// Stand-in for HMS com.huawei.hms.location.ActivityIdentificationData: one recognised activity type.
package com.huawei.hms.location;

public class ActivityIdentificationData {
    private final int identificationActivity;

    public ActivityIdentificationData(int identificationActivity) {
        this.identificationActivity = identificationActivity;
    }

    public int getIdentificationActivity() {
        return identificationActivity;
    }

    @Override
    public String toString() {
        return "ActivityIdentificationData{identificationActivity=" + identificationActivity + "}";
    }
}
