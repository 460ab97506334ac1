// Stand-in for the keep-alive engine (com.yzytmac.libkeepalive, not served): there are no daemon processes to start here, so it only keeps the callback.
package com.yzytmac.libkeepalive;

import android.app.Application;

public class KeepAliveEngine {
    private static KeepAliveCallBack callBack;

    public static void start(Application application, KeepAliveCallBack keepAliveCallBack) {
        callBack = keepAliveCallBack;
    }
}
