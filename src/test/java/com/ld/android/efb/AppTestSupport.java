package com.ld.android.efb;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.bumptech.glide.Glide;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.rizhao.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: a local server for the app's requests, the app's static state
 * reset, and waiting for answers that arrive on the main thread.
 */
public abstract class AppTestSupport {

    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
        FyjApp.dataJson = null;
        FyjApp.airports = null;
        FyjApp.showDatas = null;
        FyjApp.isUpdateing = false;
        FyjApp.setShowMapAirPlaneId(0);
        Field store = ShareStoreManager.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    @After
    public void stopServer() {
        server.close();
        Glide.tearDown();
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Moves the app's clock on, running what was due by then. */
    protected static void advance(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Launches the manifest's launcher activity as a device would. */
    protected static ActivityController<MainActivity> launchMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** The activity's list, laid out so that its rows exist. */
    protected static android.support.v7.widget.RecyclerView rows(android.app.Activity activity) {
        android.support.v7.widget.RecyclerView rows = activity.findViewById(R.id.list_recycle_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    protected static AMap mapOf(android.app.Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapview)).getMap();
    }

    protected static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
