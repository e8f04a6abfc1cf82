/*
 * Assembles and sends POST requests on one shared OkHttpClient. A Builder collects the url, string
 * parameters in insertion order and optional files. post() copies these, adds the session id, and
 * sends a url-encoded form when there are no files or a multipart form otherwise, then enqueues
 * the call. OkHttp's worker thread passes the body or the failure to the ResultCallback, which
 * parses it and moves delivery to the main thread.
 */
package com.evtezo.car.http.request;

import com.evtezo.car.http.UrlParser;
import com.evtezo.car.http.callback.ResultCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * POST 请求：表单参数，有文件时为 multipart（上传进度经 ResultCallback.inProgress 报告）。
 */
public class OkHttpRequest {

    /**
     * Shared so every request uses the same connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static class Builder {
        private String url;
        /**
         * Fields are sent in the order they were added. A repeated key keeps its first position
         * but takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Merges into the existing parameters, with later keys replacing earlier ones, and a null
         * map is ignored.
         */
        public Builder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        /**
         * 参数按 key,value 成对排列；null 表示没有参数。
         */
        public Builder params(String... params) {
            if (params != null) {
                // The i + 1 < length bound drops an unpaired trailing key, so ("a","1","b") sends
                // only a=1.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    this.params.put(params[i], params[i + 1]);
                }
            }
            return this;
        }

        /**
         * Files are keyed by part name, so a second file with the same name replaces the first.
         */
        public Builder files(String name, File file) {
            files.put(name, file);
            return this;
        }

        /**
         * 每次发送都重新组装请求并附加当前的 sid，所以同一个 Builder 可以反复发送。
         */
        public <T> void post(final ResultCallback<T> callback) {
            // The parameters are copied so the sid is never written into the builder's own map.
            Map<String, String> all = new LinkedHashMap<>(params);
            if (UrlParser.sid != null) {
                // Put last, so this value overrides any "sid" the caller supplied.
                all.put("sid", UrlParser.sid);
            }
            RequestBody body;
            if (files.isEmpty()) {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> e : all.entrySet()) {
                    // Null values are skipped, so an optional parameter passed as null is left out
                    // instead of being sent as text.
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                body = form.build();
            } else {
                MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
                for (Map.Entry<String, String> e : all.entrySet()) {
                    if (e.getValue() != null) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                for (Map.Entry<String, File> e : files.entrySet()) {
                    // Each file is sent with a generic binary type, and its filename comes from
                    // File.getName().
                    multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
                }
                // Only multipart bodies are wrapped, so form posts never report progress.
                body = new ProgressBody(multipart.build(), callback);
            }
            // url must have been set, because OkHttp's Request.Builder throws on a null url, and
            // it does so on the calling thread rather than through the callback.
            final Request request = new Request.Builder().url(url).post(body).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request req, IOException e) {
                    // The outer request is passed so onError receives the same Request object on
                    // both failure paths.
                    callback.sendError(request, new Exception(ResultCallback.NETWORK_ERROR, e));
                }

                @Override
                public void onResponse(Response response) {
                    String body;
                    try {
                        // Reads the whole body into memory. The HTTP status code is not checked,
                        // so the envelope parsing in sendResponse decides success or failure.
                        body = response.body().string();
                    } catch (IOException e) {
                        // A failed read follows the same path as a network failure.
                        onFailure(request, e);
                        return;
                    }
                    callback.sendResponse(request, body);
                }
            });
        }
    }

    /**
     * 写出请求体时统计已写字节，报告 0..1 的进度。
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ResultCallback<?> callback;

        ProgressBody(RequestBody body, ResultCallback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // contentLength can be -1 when unknown, and then every write reports 1. With a total
            // of 2000 bytes, two writes of 1000 report 0.5 and then 1.0.
            final long total = contentLength();
            // Bytes are counted as they pass through to the real sink.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Each write posts one main-thread message, so a large upload produces one
                    // progress call per chunk.
                    callback.sendProgress(total > 0 ? (float) written / total : 1f);
                }
            });
            body.writeTo(counting);
            // The flush pushes the bytes still buffered in the wrapper to the real sink before
            // writeTo returns, so they are both sent and counted.
            counting.flush();
        }
    }
}
