/*
 * Turns a value into a JSON request body. The TypeAdapter writes into an in-memory Okio buffer
 * through a UTF-8 writer, and the buffered bytes become a body typed application/json with UTF-8
 * charset.
 */
package com.renberio.baselib.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    @Override
    public RequestBody convert(T o) throws IOException {
        return toRequestBody(o);
    }

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter also flushes and closes the OutputStreamWriter; without it,
        // encoded characters could stay in the writer and the body would come out truncated.
        jsonWriter.close();
        // readByteString drains the whole buffer in one copy.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
