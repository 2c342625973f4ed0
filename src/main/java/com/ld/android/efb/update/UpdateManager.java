/*
 * Decides from caller-supplied update data whether to download a new APK silently, offer to
 * install one already downloaded, or offer to download, and then hands the finished file to the
 * system installer. checkUpdateInfo must run first, because it stores the version, URL and silent
 * flags that the download Runnable and getSaveFile read later. The download thread streams into a
 * temp file, publishes a percentage through the progress field and Handler messages, and renames
 * the file to its versioned name at end of stream. The Handler runs on the Looper of the thread
 * that built this object; it updates the progress bar and, on DOWN_OVER, closes the dialogs and
 * calls installApk. Cancelling sets interceptFlag, which the download loop checks after each
 * chunk.
 */
package com.ld.android.efb.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import com.ld.android.efb.FyjApp;
import com.ld.android.efb.logger.Logger;
import com.ld.android.efb.util.AppUtil;
import com.ld.android.efb.util.NetworkUtils;
import com.ld.android.efb.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    /**
     * Handler message codes: DOWN_UPDATE refreshes the progress bar and DOWN_OVER closes the
     * dialogs and starts installation.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;


    /**
     * Written by checkUpdateInfo on the caller's thread and read by the download Runnable on its
     * own thread.
     */
    private String apkUrl;
    /* 下载保存路径 */
    private static String savePath = String.format("/%s/%s/", Environment.getExternalStorageDirectory(), "fyjApp");
    /**
     * Static paths are set once at class load and recomputed by every constructor, so all
     * instances share the latest values.
     */
    private static String saveFileNameTemp = String.format("%s%s", savePath, String.format("%s_android.apk.temp", "fyjApp"));

    /**
     * Percentage from 0 to 100, written by the download thread and read by the Handler on each
     * DOWN_UPDATE.
     */
    private int progress;
    private Thread downLoadThread;

    /**
     * Set to true only by the download dialog's cancel button, and nothing in this class sets it
     * back to false.
     */
    private boolean interceptFlag = false;

    private CustomDialog noticeDialog;

    private CustomDialog downloadDialog;

    /**
     * When both are true the download runs with no dialogs and no install at the end.
     */
    private boolean isSlient, isFromAuto;

    /**
     * Selects the final file name through getSaveFile.
     */
    private String version;
    /**
     * Stays null on the silent path, so the Handler skips progress updates there.
     */
    private ProgressBar mProgress;


    /**
     * Rebuilds the static paths from the external storage directory. For example, with
     * /storage/emulated/0 the folder becomes /storage/emulated/0/fyjApp/ and the temp file becomes
     * /storage/emulated/0/fyjApp/fyjApp_android.apk.temp.
     */
    public UpdateManager(Context context) {
        File savePathFile = new File(Environment.getExternalStorageDirectory(), "fyjApp");
        savePath = savePathFile.getAbsolutePath() + File.separator;
        Logger.e("fyjApp", "savePathFile is----" + savePathFile.getAbsolutePath());
        saveFileNameTemp = String.format("%s%s", savePath, String.format("%s_android.apk.temp", "fyjApp"));
    }


    /*
     * 检测软件更新
     */
    public boolean checkUpdateInfo(final Context context, final String newVersion, final String apkUrl, final String decption, final String oldVersion, final boolean isForceUpdate, final boolean isSlient, final boolean isFromAuto) {
        // 检测软件更新
        if (StringUtils.isBlank(apkUrl)) {
            // A blank URL returns false before any field is touched.
            return false;
        } else {
            // The fields are stored before branching, so the Runnable and getSaveFile use this
            // call's URL and version.
            this.version = newVersion;
            this.apkUrl = apkUrl;
            this.isSlient = isSlient;
            this.isFromAuto = isFromAuto;
            // The silent automatic path needs an available network that is Wi-Fi. It starts the
            // download and still returns false, so a caller never gets true from this path.
            if (isFromAuto && isSlient) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return false;
                }
                if (!NetworkUtils.isWifi(context)) {
                    return false;
                }
                downloadApk();
                return false;
            }
            // A file at the versioned path that the package manager can parse counts as already
            // downloaded, so the user is offered installation instead of a new download.
            if (AppUtil.fileExsitAndIsOk(context,
                    getSaveFile())) {
                //弹出是否安装的对话框
                if (FyjApp.mActivity == null) return false;
                noticeDialog = new CustomDialog(FyjApp.mActivity, "软件版本更新", "新版本 " + oldVersion + " 已下载，是否现在就安装?", "安装", "以后再说");
                // A forced update cannot be dismissed with back, and its negative button ends the
                // process through System.exit(0).
                if (isForceUpdate) {
                    noticeDialog.setCancelable(false);
                }
                noticeDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            noticeDialog.dismiss();
                            if (isForceUpdate) {
                                System.exit(0);
                            }
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            noticeDialog.dismiss();
                            installApk();
                        }
                    }
                });
                // If the activity is finishing, no dialog appears, yet the method still returns
                // true.
                if (!FyjApp.mActivity.isFinishing()) {
                    noticeDialog.show();
                }
            } else {
                // No usable local file exists, so the user is asked whether to download.
                showNoticeDialog(decption, oldVersion, isForceUpdate);
            }
        }
        return true;
    }

    /*
     * 显示软件更新对话框
     */
    private void showNoticeDialog(final String decption, final String oldVersion, final boolean isForceUpdate) {
        // Without a current activity no dialog is shown and no download starts.
        if (FyjApp.mActivity == null) return;
        noticeDialog = new CustomDialog(FyjApp.mActivity, "软件版本更新", "有最新版本 " + oldVersion + " 可供下载，是否现在就下载?\n\n\t" + decption, "下载", "以后再说");
        if (isForceUpdate) {
            noticeDialog.setCancelable(false);
        }
        noticeDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    noticeDialog.dismiss();
                    if (isForceUpdate) {
                        System.exit(0);
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The positive button leads to the download dialog, which starts the download
                    // itself.
                    noticeDialog.dismiss();
                    // 显示下载对话框
                    showDownloadDialog(isForceUpdate);
                }
            }
        });
        if (!FyjApp.mActivity.isFinishing()) {
            noticeDialog.show();
        }
    }

    /*
     * 显示软件下载对话框
     */
    private void showDownloadDialog(final boolean isForceUpdate) {
        if (FyjApp.mActivity == null) return;
        // 构造软件下载对话框
        downloadDialog = new CustomDialog(FyjApp.mActivity, "软件版本更新中...", null, null, "取消");
        if (isForceUpdate) {
            downloadDialog.setCancelable(false);
        }
        downloadDialog.showProgress(true);
        // The bar is kept so the Handler can move it on each DOWN_UPDATE.
        mProgress = downloadDialog.getProgressBar();
        downloadDialog.setOnDialogButtonClickListener(new CustomDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    downloadDialog.dismiss();
                    // The download thread stops after finishing the current chunk. The temp file
                    // is left behind un-renamed, so installApk finds no file.
                    interceptFlag = true;
                    if (isForceUpdate) {
                        System.exit(0);
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    downloadDialog.dismiss();
                    if (isForceUpdate) {
                        System.exit(0);
                    }
                }
            }
        });
        if (!FyjApp.mActivity.isFinishing()) {
            downloadDialog.show();
        }

        // 下载文件
        downloadApk();
    }

    /**
     * Runs on the thread made by downloadApk: it connects, copies the body in 1000-byte chunks
     * into the temp file and renames it when the stream ends.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Logger.e("fyjApp", "slient is" + isSlient);
                URL url = new URL(apkUrl);

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                // This is -1 when the server sends no length, and progress then stays 0.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                // mkdir creates only the last folder level, so the storage root must already
                // exist.
                if (!file.exists()) {
                    file.mkdir();
                }
                File ApkFile = new File(saveFileNameTemp);
                // If an earlier temp file exists, createNewFile leaves it, and the
                // FileOutputStream below truncates it.
                ApkFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(ApkFile);

                Logger.e("fyjApp", "saveFileNameTemp is" + saveFileNameTemp);

                int count = 0;
                byte buf[] = new byte[1000];
                do {
                    int numread = is.read(buf);
                    // At end of stream read returns -1, and the max keeps count from dropping.
                    count += Math.max(numread, 0);
                    // The float cast avoids integer division. For example, count 1,250,000 of
                    // length 2,500,000 gives 0.5 × 100 = 50.
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A blocking read into a non-empty buffer returns -1 only at end of stream,
                    // which marks completion here.
                    if (numread <= 0) {
                        // 下载完成
                        File saveFileName = getSaveFile();
                        // The rename result is not checked, and installApk relies on its own
                        // existence check instead.
                        ApkFile.renameTo(saveFileName);
                        Logger.e("fyjApp", "saveFileName is" + saveFileName.getAbsolutePath());
                        // Silent automatic downloads end without DOWN_OVER, so no install starts.
                        // The next check then finds the file and offers installation.
                        if (!isSlient || !isFromAuto)
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                    fos.flush();
                } while (!interceptFlag);// 点击取消就停止下载.

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                Logger.e("fyjApp", e.getMessage());
            } catch (IOException e) {
                Logger.e("fyjApp", e.getMessage());
            }

        }
    };

    public File getSaveFile() {
        // For example, version "2.1.0" gives savePath plus fyjApp_2.1.0.apk. A null version yields
        // fyjApp_null.apk through string concatenation.
        return new File(savePath + "fyjApp_" + version + ".apk");
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    if (mProgress != null) {
                        mProgress.setProgress(progress);
                    }
                    break;
                case DOWN_OVER:
                    if (noticeDialog != null) {
                        noticeDialog.dismiss();
                    }
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Dialogs are closed before the installer activity opens.
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };


    /*
     * 下载apk
     */
    private void downloadApk() {
        // Each call starts a new thread writing the same temp file, and nothing here stops an
        // earlier one.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /*
     * 安装apk
     */
    private void installApk() {
        File apkfile = getSaveFile();
        // A missing file, such as after a cancelled download or a failed rename, ends the call
        // silently.
        if (!apkfile.exists()) {
            return;
        }

        Logger.e("fyjApp", "installApk saveFileName is" + apkfile.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(FyjApp.INSTANCE, FyjApp.INSTANCE.getPackageName() + ".fileProvider", apkfile);
            FyjApp.INSTANCE.grantUriPermission(FyjApp.INSTANCE.getPackageName(), contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            // Before API 24 a plain file URI is accepted.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }

        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, which
        // both branches set.
        FyjApp.INSTANCE.startActivity(intent);

    }
}
