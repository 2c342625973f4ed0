package com.ld.android.efb.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

/**
 * The app's one way to the services: an HTTP GET whose body reaches the callback's onSuccess, or
 * onError, on the main thread.
 */
public class EncryptService {

    private static final EncryptService INSTANCE = new EncryptService();

    public static EncryptService getInstance() {
        return INSTANCE;
    }

    public void getData(String url, StringCallback callback) {
        OkGo.get(url).execute(callback);
    }
}
