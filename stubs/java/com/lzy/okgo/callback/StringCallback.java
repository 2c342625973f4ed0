/*
 * Stand-in for OkGo's StringCallback (see com.lzy.okgo.OkGo): the body as text. All methods run on
 * the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public void onStart() {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }
}
