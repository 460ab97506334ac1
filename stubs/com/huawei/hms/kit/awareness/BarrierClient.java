// Stand-in for HMS com.huawei.hms.kit.awareness.BarrierClient: keeps the registered barriers; their broadcasts are sent by a run.
package com.huawei.hms.kit.awareness;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BarrierClient {
    /** Registered barriers by label. */
    private static final Map<String, BarrierUpdateRequest.Entry> BARRIERS = new LinkedHashMap<>();

    BarrierClient(Context context) {
    }

    /**
     * Only updates the static map and always succeeds, while HMS also evaluates barriers and sends
     * status changes to each PendingIntent.
     */
    public Task<Void> updateBarriers(BarrierUpdateRequest request) {
        synchronized (BARRIERS) {
            for (String label : request.getDeletedLabels()) {
                BARRIERS.remove(label);
            }
            for (BarrierUpdateRequest.Entry entry : request.getAddedBarriers()) {
                BARRIERS.put(entry.label, entry);
            }
        }
        return Task.forResult(null);
    }

    public static Map<String, BarrierUpdateRequest.Entry> getBarriers() {
        synchronized (BARRIERS) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(BARRIERS));
        }
    }
}
