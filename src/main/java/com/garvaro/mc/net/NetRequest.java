/*
 * Sends a body-less POST through the shared OkGo client and hands the result to an
 * HttpResponseListener on the main thread. The result type is read from the listener's subclass,
 * Gson parses the body into it on the network thread, and each outcome of the enqueued call
 * (network failure, non-2xx code or parse error) leads to dismissDialog followed by either success
 * or error.
 */
package com.garvaro.mc.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求
 */
public class NetRequest {

    /**
     * POST请求，参数都在url中；返回的JSON按 listener 的泛型解析，结果回到主线程
     */
    public static <T> void postNormal2(String url, final HttpResponseListener<T> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The listener must be a subclass with a concrete type argument, e.g. new
        // HttpResponseListener<UserInfo>(...){...} gives UserInfo; a raw subclass makes this cast
        // throw before any request is sent.
        final Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // An empty body with no media type is enough because every parameter is already in the URL
        // query.
        Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final Response<T> response = new Response<>();
                response.setException(e);
                postError(handler, listener, response);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                final Response<T> response = new Response<>();
                response.setCode(rawResponse.code());
                try {
                    // Read before the status check; for a 404 the body is discarded and error
                    // receives IOException "HTTP 404".
                    String json = rawResponse.body().string();
                    if (!rawResponse.isSuccessful()) {
                        throw new IOException("HTTP " + rawResponse.code());
                    }
                    // Runs on OkHttp's worker thread, so parsing stays off the main thread; JSON
                    // that does not fit type throws and becomes an error.
                    final T t = new Gson().fromJson(json, type);
                    response.setBody(t);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.dismissDialog();
                            listener.success(t);
                        }
                    });
                } catch (Exception e) {
                    response.setException(e);
                    postError(handler, listener, response);
                } finally {
                    // Closes the response on every path, after the body has been read or the read
                    // has failed.
                    rawResponse.close();
                }
            }
        });
    }

    /**
     * Shared by both failure paths, so the dialog is always closed before error runs on the main
     * thread.
     */
    private static <T> void postError(Handler handler, final HttpResponseListener<T> listener, final Response<T> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.dismissDialog();
                listener.error(response);
            }
        });
    }
}
