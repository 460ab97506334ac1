// Stand-in for the keep-alive engine's callback (com.yzytmac.libkeepalive, not served).
package com.yzytmac.libkeepalive;

import android.content.Intent;

public interface KeepAliveCallBack {
    void onStart(Intent intent, int flags, int startId);

    void onDestroy();
}
