// Stand-in for HMS Awareness kit entry point com.huawei.hms.kit.awareness.Awareness.
package com.huawei.hms.kit.awareness;

import android.content.Context;

public class Awareness {
    public static BarrierClient getBarrierClient(Context context) {
        return new BarrierClient(context);
    }
}
