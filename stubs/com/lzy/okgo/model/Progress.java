// Stand-in for OkGo's Progress (com.lzy.okgo, not served): bytes done and expected for a download.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    /** -1 when the server sends no Content-Length. */
    public long totalSize = -1;
    public float fraction;
}
