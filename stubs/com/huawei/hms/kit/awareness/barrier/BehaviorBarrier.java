// Stand-in for HMS com.huawei.hms.kit.awareness.barrier.BehaviorBarrier: a barrier on the start (beginning) or duration (keeping) of a behavior type.
package com.huawei.hms.kit.awareness.barrier;

public class BehaviorBarrier extends AwarenessBarrier {
    public static final int BEHAVIOR_BEGINNING = 0;
    public static final int BEHAVIOR_KEEPING = 1;

    private final int kind;
    private final int behaviorType;

    private BehaviorBarrier(int kind, int behaviorType) {
        this.kind = kind;
        this.behaviorType = behaviorType;
    }

    public static AwarenessBarrier beginning(int behaviorType) {
        return new BehaviorBarrier(BEHAVIOR_BEGINNING, behaviorType);
    }

    public static AwarenessBarrier keeping(int behaviorType) {
        return new BehaviorBarrier(BEHAVIOR_KEEPING, behaviorType);
    }

    public int getKind() {
        return kind;
    }

    public int getBehaviorType() {
        return behaviorType;
    }
}
