/*
 * Parses a JSON response in two passes. The first pass reads the shared Result envelope to check
 * success and that data is present; only if both hold does the second pass parse the requested
 * type. Failures surface as ApiErrorException carrying the status, which defaults to "-1", and a
 * message.
 */
package com.renberio.baselib.net.converter;

import com.google.gson.Gson;
import com.renberio.baselib.R;
import com.renberio.baselib.base.BaseApplication;
import com.renberio.baselib.net.Result;
import com.renberio.baselib.net.exception.ApiErrorException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return fromResponseBody(value);
    }

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    public T fromResponseBody(ResponseBody value) throws IOException {
        // The body can be read only once, so it is kept as a string for both parses.
        String response = value.string();
        try {
            /* 使用Gson将其转化为指定类型 */
            Result resultResponse = gson.fromJson(response, Result.class);
            if (!resultResponse.isSuccess()) {
                throw new ApiErrorException(
                        resultResponse.getStatus() == null ? "-1" : resultResponse.getStatus(),
                        resultResponse.getMessage() == null ? "" : resultResponse.getMessage()
                );
            }
            if (resultResponse.getData() == null) {
                // A successful reply with null data still counts as an error; its message comes
                // from the app's string resources through BaseApplication.instance.
                throw new ApiErrorException(
                        resultResponse.getStatus() == null ? "-1" : resultResponse.getStatus(),
                        BaseApplication.instance.getResources().getString(R.string.base_http_data_is_null)
                );
            } else {
                // type is applied to the whole response text, envelope included, not to the data
                // field alone.
                return gson.fromJson(response, type);
            }
        } finally {
            /* 关闭连接 */
            value.close();
        }
    }
}
