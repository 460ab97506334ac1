// Stand-in for Tencent X5's QbSdk (com.tencent.smtt, not served): there is no X5 core here, so pages use the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** false: the X5 core is not in use and the system WebView serves instead. */
        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Calls back at once, where X5 calls back after loading its core.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
