/*
 * Sends form-encoded POST requests through one shared OkHttp client and delivers each outcome on
 * the main thread. The client is built lazily with a 15 s connect timeout and a 30 s read timeout;
 * initClient only forces that creation earlier. post enqueues the call, reads the body on OkHttp's
 * worker thread, and then uses a main-looper Handler to call success for 2xx codes or error for
 * anything else.
 */
package com.app.baseframe.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST，回调在主线程执行。
 */
public class HttpRequestManage {

    private static OkHttpClient client;

    /**
     * Callback contract; post always passes 0 as id.
     */
    public interface httpCallback {
        void success(String response, int id);

        void error(Call call, Exception e, int id);
    }

    public HttpRequestManage() {
    }

    public void initClient(Context context) {
        getClient();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void post(String url, Map<String, String> params, final httpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Null params send an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final int code = response.code();
                    // The body is read here, off the main thread, because an OkHttp body can be
                    // read only once and must be consumed before close. A missing body becomes an
                    // empty string.
                    final String body = response.body() != null ? response.body().string() : "";
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.success(body, 0);
                            } else {
                                // A non-2xx response becomes an IOException that carries the
                                // status, e.g. "HTTP 404", and its body is not passed on.
                                callback.error(call, new IOException("HTTP " + code), 0);
                            }
                        }
                    });
                } catch (IOException e) {
                    // A failure while reading the body takes the same main-thread error path as a
                    // network failure.
                    onFailure(call, e);
                } finally {
                    // Closes the response on both success and failure, which releases the
                    // connection.
                    response.close();
                }
            }
        });
    }
}
