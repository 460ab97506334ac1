// Stand-in for OkGo's PutRequest (com.lzy.okgo, not served): an HTTP PUT built by Request.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PutRequest<T> extends Request<T, PutRequest<T>> {
    public PutRequest(String url) {
        super(url, "PUT");
    }
}
