// Stand-in for OkGo's callback base (com.lzy.okgo, not served): turns an OkHttp reply into T; the hooks run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable throwable = response == null ? null : response.getException();
        if (throwable != null) throwable.printStackTrace();
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Runs on the OkHttp thread; the returned value becomes the Response body. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
