/*
 * Checks that the manifest declares FyjApp as the application and MainActivity as the launcher. It
 * then checks that the first poll's reply sets the aircraft count in the title bar.
 */
package com.ld.android.efb;

import android.content.Intent;

import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.rizhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void appStartsAndItsFirstPollPutsTheAircraftCountInTheTitleBar() {
        // Three aircraft, one of them with no position; the count must still read 3.
        server.answer("/AircraftList.json", "{\"acList\":[{\"Id\":1,\"Lat\":35.4,\"Long\":119.3},"
                + "{\"Id\":2,\"Lat\":35.6,\"Long\":119.1},{\"Id\":3}],\"lastDv\":\"7\",\"stm\":1}");
        assertTrue(RuntimeEnvironment.getApplication() instanceof FyjApp);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = launchMain().get();
        waitFor(() -> "3".equals(text(main, R.id.right_tv)));
        // The clock is never advanced, so the first reply comes from the only request made.
        assertEquals(1, server.requestsTo("/AircraftList.json").size());
    }
}
