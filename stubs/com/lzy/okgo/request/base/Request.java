// Stand-in for OkGo's Request (com.lzy.okgo, not served): gathers URL, headers and parameters, then runs the call on OkHttp 3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final String method;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    protected final LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();
    protected RequestBody requestBody;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        urlParams.put(key, value);
        return (R) this;
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        fileParams.put(key, file);
        return (R) this;
    }

    /** Sends the text as the request body with Content-Type application/json. */
    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return (R) this;
    }

    protected boolean hasBody() {
        return !"GET".equals(method);
    }

    protected okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> entry : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        RequestBody body = null;
        if (!hasBody()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = urlBuilder.build();
        } else if (requestBody != null) {
            body = requestBody;
        } else if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return builder.url(httpUrl).method(method, body).build();
    }

    /**
     * Sends the request. onStart, then onSuccess or onError, then onFinish run on the main thread.
     * A reply outside 200..299 goes to onError, with its body kept readable in getRawResponse().
     */
    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            delivery.post(() -> {
                callback.onError(com.lzy.okgo.model.Response.error(e, null, null));
                callback.onFinish();
            });
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.post(() -> {
                    callback.onError(com.lzy.okgo.model.Response.error(e, call, null));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                com.lzy.okgo.model.Response<T> result;
                try {
                    // Every status outside 200..299 goes to onError here, where OkGo reports only
                    // 404 and 5xx as errors and still runs convertResponse for other codes, such
                    // as 401, delivering them through onSuccess.
                    if (response.isSuccessful()) {
                        T body = callback.convertResponse(response);
                        result = com.lzy.okgo.model.Response.success(body, call, response);
                    } else {
                        ResponseBody errorBody = response.body();
                        byte[] bytes = errorBody == null ? new byte[0] : errorBody.bytes();
                        MediaType type = errorBody == null ? null : errorBody.contentType();
                        okhttp3.Response kept = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                        result = com.lzy.okgo.model.Response.error(
                                new IOException("HTTP " + response.code() + " " + response.message()), call, kept);
                    }
                } catch (Throwable t) {
                    result = com.lzy.okgo.model.Response.error(t, call, response);
                } finally {
                    response.close();
                }
                final com.lzy.okgo.model.Response<T> delivered = result;
                delivery.post(() -> {
                    if (delivered.isSuccessful()) {
                        callback.onSuccess(delivered);
                    } else {
                        callback.onError(delivered);
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
