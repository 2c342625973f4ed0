/*
 * Lazily created, synchronized singleton that owns one SharedStore over the private preferences
 * file "app_share_store". Only the first caller's context is used; contexts passed later are
 * ignored.
 */
package com.ld.android.efb.sharedstore;

import android.content.Context;

/**
 * Hands out the app's one SharedStore.
 */
public class ShareStoreManager {

    private static ShareStoreManager instance;
    private final SharedStore appShareStore;

    private ShareStoreManager(Context context) {
        // Uses the application context, so the singleton does not hold an activity.
        appShareStore = new SharedStore(context.getApplicationContext().getSharedPreferences("app_share_store", Context.MODE_PRIVATE));
    }

    public static synchronized ShareStoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareStoreManager(context);
        }
        return instance;
    }

    public SharedStore getAppShareStore() {
        return appShareStore;
    }
}
