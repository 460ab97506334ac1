// Stand-in for HMS com.huawei.hms.kit.awareness.barrier.BarrierStatus: a barrier's label and state, read from the broadcast Intent.
package com.huawei.hms.kit.awareness.barrier;

import android.content.Intent;

public class BarrierStatus {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int UNKNOWN = 2;

    public static final String EXTRA_LABEL = "com.huawei.hms.kit.awareness.EXTRA_BARRIER_LABEL";
    public static final String EXTRA_STATUS = "com.huawei.hms.kit.awareness.EXTRA_BARRIER_STATUS";

    private final String barrierLabel;
    private final int presentStatus;

    private BarrierStatus(String barrierLabel, int presentStatus) {
        this.barrierLabel = barrierLabel;
        this.presentStatus = presentStatus;
    }

    public static BarrierStatus extract(Intent intent) {
        if (intent == null) return new BarrierStatus(null, UNKNOWN);
        return new BarrierStatus(intent.getStringExtra(EXTRA_LABEL), intent.getIntExtra(EXTRA_STATUS, UNKNOWN));
    }

    public String getBarrierLabel() {
        return barrierLabel;
    }

    public int getPresentStatus() {
        return presentStatus;
    }
}
