/*
 * Hands the application to OkGo's shared client through its init call.
 */
package com.ld.android.efb.http;

import android.app.Application;

import com.lzy.okgo.OkGo;

public class OkGoHelper {

    public static void initOkGo(Application app) {
        OkGo.getInstance().init(app);
    }
}
