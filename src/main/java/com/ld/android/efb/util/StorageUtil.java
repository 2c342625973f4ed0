/*
 * External storage counts as available only when it is mounted with read and write access.
 */
package com.ld.android.efb.util;

import android.os.Environment;

public class StorageUtil {

    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
