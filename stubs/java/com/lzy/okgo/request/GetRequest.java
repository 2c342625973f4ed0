/*
 * Stand-in for OkGo's GET request (see com.lzy.okgo.OkGo): sends the GET through OkHttp and reports
 * onStart, onSuccess or onError, then onFinish, each on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Posts onStart, then builds the GET and enqueues it on OkHttp. A bad URL, a network or body-read
 * failure, or a non-2xx code goes to onError, otherwise onSuccess. onFinish follows, all posted to
 * the main handler.
 */
public class GetRequest {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public void execute(final StringCallback callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(callback::onStart);
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliver(delivery, callback, new Response<String>(-1, null, e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(delivery, callback, new Response<String>(-1, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String body = response.body() == null ? null : response.body().string();
                    deliver(delivery, callback, new Response<>(response.code(), body, null));
                } catch (IOException e) {
                    deliver(delivery, callback, new Response<String>(response.code(), null, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(Handler delivery, final StringCallback callback, final Response<String> response) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
