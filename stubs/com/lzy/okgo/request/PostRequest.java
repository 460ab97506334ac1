// Stand-in for OkGo's PostRequest (com.lzy.okgo, not served): an HTTP POST built by Request.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url, "POST");
    }
}
