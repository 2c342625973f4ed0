/*
 * Reads telephony identifiers and the CPU description. getDeviceId falls back to getSimNumber, the
 * subscriber ID, when the device ID is empty. On API 23 and later, both check READ_PHONE_STATE
 * first. If the permission is missing, they request it when given an Activity and return null for
 * that call. getCPUinfo runs cat on /proc/cpuinfo and returns its output as text.
 */
package com.ld.android.efb.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ld.android.efb.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

public class DeviceInfo {
    private static final String AGENT = "agent";
    private static final String ALLOW_UNKNOWN_RES = "allow_unknown_res";
    private static final String CPU_FIRM = "cpu_firm";
    private static final String CPU_TYPE = "cpu_type";
    private static final String HAS_SDCARD = "has_sdcard";
    private static final String ICCID = "iccid";
    private static final String IMEI = "imei";
    private static final String KERNEL_VERSION = "kernel_version";
    private static final String LEFT_SPACE_PHONE = "left_space_phone";
    private static final String LEFT_SPACE_SDCARD = "left_space_sdcard";
    private static final String MAC = "mac";
    private static final String MOBILE_OS = "mobile_os";
    private static final String NETWORK_TYPE = "network_type";
    private static final String PERMISSION_ROOT = "permission_root";
    private static final String PERMISSION_SLIENT = "permission_slient";
    private static final String SCREEN = "screen";
    private static final String SIM = "sim";
    private static final String SIMCARD_TYPE = "simcard_type";
    private static final String SYS_LANGUAGE = "sys_language";
    private static final String VISIT_DATE = "visit_date";

    public static String getDeviceId(Context mcontext) {
        if (mcontext == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission request is asynchronous with request code 1. This call returns null
            // even if the user then grants it, and only a later call can succeed.
            if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (mcontext instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
                return null;
            }
            // getDeviceId is queried twice, once to test for emptiness and once to return it.
            if (TextUtils.isEmpty(tm.getDeviceId())) {
                return getSimNumber(mcontext);
            } else {
                return tm.getDeviceId();
            }
        } else {
            // Below API 23 the permission is granted at install time, so no runtime check is made.
            if (TextUtils.isEmpty(tm.getDeviceId())) {
                return getSimNumber(mcontext);
            } else {
                return tm.getDeviceId();
            }
        }
    }

    public static String getSimNumber(Context mcontext) {
        if (mcontext == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (mcontext instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
                return null;
            }
            // getSubscriberId returns null when the identifier is unavailable, and that null is
            // passed straight back to the caller.
            return tm.getSubscriberId();
        } else {
            return tm.getSubscriberId();
        }
    }

    public static String getCPUinfo() {
        String info = "";
        try {
            // The command runs as a child process, and only its standard output is read.
            ProcessBuilder cmd = new ProcessBuilder("/system/bin/cat", "/proc/cpuinfo");
            InputStream in = cmd.start().getInputStream();
            byte[] bytes = new byte[1024];
            int count;
            // Output is read in 1024-byte chunks, each decoded separately with the default
            // charset, echoed to stdout and appended.
            while ((count = in.read(bytes)) != -1) {
                System.out.println(new String(bytes, 0, count));
                info += new String(bytes, 0, count);
            }
            in.close();
        } catch (IOException e) {
            // On an IOException the error is logged, and whatever text was gathered so far,
            // possibly "", is returned.
            Logger.i("fyjApp", e.getMessage());
        }
        return info;
    }
}
