// Stand-in for HMS com.huawei.hms.kit.awareness.barrier.AwarenessBarrier: the condition a barrier watches.
package com.huawei.hms.kit.awareness.barrier;

public abstract class AwarenessBarrier {
}
