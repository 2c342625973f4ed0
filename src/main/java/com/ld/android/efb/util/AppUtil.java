/*
 * Static helpers over PackageManager and small utilities. They check whether an APK archive is
 * parseable, look up labels, versions and install paths, list installed apps, parse JSON with
 * empty fallbacks, read raw resources, and compute great-circle distance. Most methods return
 * null, 0, "" or "0.0.0" instead of throwing when input is missing or lookups fail.
 * fileExsitAndIsOk is the check UpdateManager uses to decide whether a downloaded APK can be
 * installed.
 */
package com.ld.android.efb.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;

import com.ld.android.efb.logger.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtil {

    /**
     * A file passes only if it exists and the package manager reads a non-blank package name from
     * it. Both branches run the same test, so the storage state does not change the result.
     */
    public static boolean fileExsitAndIsOk(Context context, File file) {
        if (!file.exists()) {
            return false;
        }
        boolean isAvailable = false;
        if (!StorageUtil.externalMemoryAvailable()) {
            // 内存设备
            String packageName = getUninstalledAppPackageName(context, file.getAbsolutePath());
            if (file.exists() && StringUtils.isNotBlank(packageName)) {
                isAvailable = true;
            }
        } else {
            // 内存+外存设备
            String packageName = getUninstalledAppPackageName(context, file.getAbsolutePath());
            if (file.exists() && StringUtils.isNotBlank(packageName)) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * 根据包名取得应用的名称.
     */
    public static String getAppNameByPackageName(Context context, String packageName) {
        if (context == null || StringUtils.isBlank(packageName)) {
            return null;
        }

        PackageManager localPackageManager = context.getPackageManager();
        ApplicationInfo localApplicationInfo = getAppInfo(localPackageManager, packageName);
        if (localApplicationInfo != null) {
            CharSequence charLabel = localPackageManager.getApplicationLabel(localApplicationInfo);
            if (charLabel != null) {
                return charLabel.toString();
            }
        }
        return null;
    }

    /**
     * 获取未安装apk报名
     */

    public static String getUninstalledAppPackageName(Context context, String fileName) {
        if (context == null || StringUtils.isBlank(fileName)) {
            return null;
        }
        // An unparseable archive yields null info, and "" is returned. That differs from the null
        // returned for bad input, though isNotBlank rejects both.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.packageName;
        }
        return "";
    }

    /**
     * 获取应用的版本信息.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        // Returns 0 for a null context, a blank name or a package that is not installed.
        if (context == null) {
            return 0;
        }
        if (StringUtils.isBlank(packageName)) {
            return 0;
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                return pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getResources().getColorStateList(id);
    }

    /**
     * 返回两个经纬度之间的距离，该距离的单位是米
     *
     * @param lat1 第1个点的纬度
     * @param lng1 第1个点的经度
     * @param lat2 第2个点的纬度
     * @param lng2 第2个点的经度
     * @return 两个经纬度之间的距离
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6378137 m. For two equator points 1° of
        // longitude apart, a = 0 and b ≈ 0.0174533, so s ≈ 0.0174533 rad ≈ 111319.49 m.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // 取4位小数
        s = Math.round(s * 6378137.0 * 10000) / 10000.0;
        return s;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    public static JSONObject toJsonObject(String datas) {
        try {
            // Malformed text yields an empty object, so callers cannot tell invalid input from
            // "{}".
            return new JSONObject(datas);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONArray toJsonArray(String datas) {
        try {
            return new JSONArray(datas);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static String readRawDatas(Context context, int rawId) {
        // The buffer is sized from available() and filled by one read call, so the result assumes
        // the whole resource arrives at once. Any exception returns null.
        try (InputStream ins = context.getResources().openRawResource(rawId)) {
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            return (new String(buffer, "utf-8")).trim();
        } catch (Exception e) {
            Logger.e("fyjApp", e.toString());
            return null;
        }
    }

    public static String getInstallPath(Context context) {
        if (context == null) {
            return null;
        } else {
            // sourceDir is the path of this app's own installed APK.
            return getAppInfo(context.getPackageManager(), context.getPackageName()).sourceDir;
        }
    }

    public static ApplicationInfo getAppInfo(PackageManager pm, String packageName) {
        if (pm == null || StringUtils.isBlank(packageName)) {
            return null;
        } else {
            ApplicationInfo appInfo = null;
            try {
                // With GET_UNINSTALLED_PACKAGES the lookup also finds apps removed with their data
                // kept. Any exception leaves appInfo null.
                appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception localException) {
                //说明未安装此软件
            }
            return appInfo;
        }
    }

    public static String[] getInstalledAppForFirstStartApp(Context context) {
        // info[0] holds each label followed by "|", and info[1] holds comma-joined
        // "package|versionCode" pairs. For example, apps A (com.a, 3) and B (com.b, 7) give "A|B|"
        // and "com.a|3,com.b|7".
        String[] info = new String[2];
        StringBuffer labelInfos = new StringBuffer();
        StringBuffer pkgInfos = new StringBuffer();
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> pkgsInfo = pm.getInstalledPackages(0);
        for (PackageInfo pkgInfo : pkgsInfo) {
            if (pkgInfo.applicationInfo != null) {
                labelInfos.append(pkgInfo.applicationInfo.loadLabel(pm));
                labelInfos.append("|");

                // The comma goes before every entry except the first, so info[1] has no leading or
                // trailing separator.
                if (pkgInfos.length() > 0) {
                    pkgInfos.append(",");
                    pkgInfos.append(pkgInfo.packageName).append("|").append(pkgInfo.versionCode);
                } else {
                    pkgInfos.append(pkgInfo.packageName).append("|").append(pkgInfo.versionCode);
                }
            }
        }
        info[0] = labelInfos.toString();
        info[1] = pkgInfos.toString();
        return info;
    }

    public static boolean isInstalledApk(Context context, String packageName) {
        if (context == null || StringUtils.isBlank(packageName)) {
            return false;
        } else {
            // 通过包名获取APP详细信息
            try {
                // getPackageInfo throws for unknown names, which lands in the catch and returns
                // false.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                return packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
            }
            return false;
        }
    }

    public static String getAppVersionName(Context context, String packageName) {
        if (null == context) {
            return "0.0.0";
        }
        PackageManager pm = context.getPackageManager();
        try {
            // A null packageName means this app's own package. Lookup failure falls through to
            // "0.0.0".
            PackageInfo pi = pm.getPackageInfo(null == packageName ? context.getPackageName() : packageName, 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        }
        return "0.0.0";
    }
}
