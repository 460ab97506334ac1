// Stand-in for Tencent X5's WebResourceRequest (com.tencent.smtt, not served): the request a link click makes.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
