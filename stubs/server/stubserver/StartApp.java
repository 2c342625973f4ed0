/*
 * Starts the app as its host would, here under Robolectric: the stub server on http.proxyPort (the JVM's
 * proxy settings send the app's requests to it), then the manifest's application (FyjApp) and launcher
 * activity (MainActivity). It lets the app poll for a few seconds, prints what the main screen shows,
 * and stops. Run it only by name (see README.md); it is not one of the tests.
 */
package stubserver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ld.android.fyj.rizhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "18080"));
        System.setProperty("http.proxyHost", System.getProperty("http.proxyHost", "127.0.0.1"));
        System.setProperty("http.proxyPort", String.valueOf(port));
        StubServer server = StubServer.start(port, Path.of("stubs/server/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
            for (int i = 0; i < 50; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            System.out.println("application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
            System.out.println("aircraft count in the title bar: " + ((TextView) main.findViewById(R.id.right_tv)).getText());
        } finally {
            server.stop();
        }
    }
}
