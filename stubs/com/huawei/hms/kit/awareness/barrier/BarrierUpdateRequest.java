// Stand-in for HMS com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest: barriers to add and labels to delete.
package com.huawei.hms.kit.awareness.barrier;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

public class BarrierUpdateRequest {
    public static class Entry {
        public final String label;
        public final AwarenessBarrier barrier;
        public final PendingIntent pendingIntent;

        Entry(String label, AwarenessBarrier barrier, PendingIntent pendingIntent) {
            this.label = label;
            this.barrier = barrier;
            this.pendingIntent = pendingIntent;
        }
    }

    private final List<Entry> added;
    private final List<String> deleted;

    private BarrierUpdateRequest(List<Entry> added, List<String> deleted) {
        this.added = added;
        this.deleted = deleted;
    }

    public List<Entry> getAddedBarriers() {
        return added;
    }

    public List<String> getDeletedLabels() {
        return deleted;
    }

    public static class Builder {
        private final List<Entry> added = new ArrayList<>();
        private final List<String> deleted = new ArrayList<>();

        public Builder addBarrier(String label, AwarenessBarrier barrier, PendingIntent pendingIntent) {
            added.add(new Entry(label, barrier, pendingIntent));
            return this;
        }

        public Builder deleteBarrier(String label) {
            deleted.add(label);
            return this;
        }

        public BarrierUpdateRequest build() {
            return new BarrierUpdateRequest(new ArrayList<>(added), new ArrayList<>(deleted));
        }
    }
}
