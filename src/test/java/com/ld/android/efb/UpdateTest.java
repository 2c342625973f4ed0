/*
 * Exercises the app's update check under Robolectric: the test server gets a canned JSON reply for
 * the version path, the app is launched so its automatic check runs, and each test then inspects
 * the dialogs, toasts, install intent and downloaded file. A newer version leads through a notice
 * dialog and a progress dialog to an install intent for the saved APK. An equal or lower version
 * shows no dialog. A manual checkUpdate(false) call toasts either "already current" or an error.
 */
package com.ld.android.efb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.ld.android.fyj.rizhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestSupport {

    private static final String VERSION = "/interface/get_last_appversion.ashx";

    /**
     * Builds the reply body the app parses: M carries the version under test, the APK path on the
     * test server and the description the notice must show.
     */
    private static String version(String version) {
        return "{\"R\":\"1600\",\"M\":{\"version\":\"" + version + "\",\"url\":\"http://updates.example/download/app.apk\","
                + "\"description\":\"航迹显示改进\"}}";
    }

    private void startAndWaitForTheAutomaticCheck() {
        launchMain();
        // Waits until exactly one version request has reached the server and FyjApp.isUpdateing is
        // false, so the automatic check is over before a test asserts or starts a manual check.
        waitFor(() -> server.requestsTo(VERSION).size() == 1 && !FyjApp.isUpdateing);
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "new package".getBytes();
        server.answer(VERSION, version("1.0.1")).answer("/download/app.apk", apk);
        startAndWaitForTheAutomaticCheck();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("软件版本更新", text(notice.getWindow().getDecorView(), android.support.v4.R.id.title));
        assertTrue(text(notice.getWindow().getDecorView(), R.id.alert_message).contains("航迹显示改进"));

        notice.findViewById(R.id.btn_ok).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, download.findViewById(R.id.progress).getVisibility());
        // The download runs off the main thread, so the test waits until the app has started an
        // activity, which is the install step.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under external storage as fyjApp/fyjApp_<version>.apk and exposed
        // through the package's file provider, so 1.0.1 gives fyjApp_1.0.1.apk.
        assertEquals("content://com.ld.android.fyj.rizhao.fileProvider/external/fyjApp/fyjApp_1.0.1.apk", install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "fyjApp/fyjApp_1.0.1.apk").toPath()));
        assertTrue(!download.isShowing());
    }

    @Test
    public void theSameVersionIsSilentOnTheAutomaticCheckAndToastedOnAManualOne() {
        server.answer(VERSION, version("1.0.0"));
        startAndWaitForTheAutomaticCheck();
        assertNull(ShadowDialog.getLatestDialog());

        FyjApp.INSTANCE.checkUpdate(false);
        waitFor(() -> "恭喜你，您已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Sets the installed versionName to 1.0.10. Compared as text, "1.0.9" would sort above it,
        // but number by number 10 > 9, so no update may be offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.10";
        server.answer(VERSION, version("1.0.9"));
        startAndWaitForTheAutomaticCheck();
        FyjApp.INSTANCE.checkUpdate(false);
        waitFor(() -> "恭喜你，您已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedManualCheckIsToasted() {
        // No reply is set for the version path, so the check fails and the manual call must toast
        // the error.
        startAndWaitForTheAutomaticCheck();
        FyjApp.INSTANCE.checkUpdate(false);
        waitFor(() -> "更新出错了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
