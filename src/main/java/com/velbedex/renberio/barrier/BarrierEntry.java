/*
 * Bundles a label, an awareness barrier and the PendingIntent to fire for it, in the form
 * BarrierUtils.addBarriers reads when it builds an update request.
 */
package com.velbedex.renberio.barrier;

import android.app.PendingIntent;

import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;

public class BarrierEntry {
    private AwarenessBarrier barrier;

    private String label;

    private PendingIntent pendingIntent;

    /**
     * Leaves all three fields null, and since there are no setters, such an entry stays empty.
     */
    public BarrierEntry() {
    }

    public BarrierEntry(String label, AwarenessBarrier barrier, PendingIntent pendingIntent) {
        this.label = label;
        this.barrier = barrier;
        this.pendingIntent = pendingIntent;
    }

    public String getLabel() {
        return label;
    }

    public AwarenessBarrier getBarrier() {
        return barrier;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
