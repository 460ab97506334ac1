// Stand-in for Tencent X5's WebViewClient (com.tencent.smtt, not served): called by the WebView stand-in.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {
    /** true: the app handles the link itself; false: the page follows it. */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }
}
