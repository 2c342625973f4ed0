/*
 * Tests the layers screen and the settings chain, each opened from MainActivity for a result. open
 * and back imitate the system: open runs a click handler and builds the recorded screen from its
 * intent, and back finishes that screen and hands its result code to the opener. The map is then
 * read for its text markers and polygons, and the next poll's query is checked for the chosen
 * settings.
 */
package com.ld.android.efb;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.ui.CoverageActivity;
import com.ld.android.efb.ui.CustomDataSourceActivity;
import com.ld.android.efb.ui.DataSourceActivity;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.efb.ui.SettingActivity;
import com.ld.android.fyj.rizhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LayersAndSettingsTest extends AppTestSupport {

    /**
     * An empty aircraft list with two feeds, so the data source screen gets two rows, for ids 1
     * and 2.
     */
    private static final String FEEDS = "{\"acList\":[],\"feeds\":[{\"id\":1,\"name\":\"雷达\"},{\"id\":2,\"name\":\"ADS-B\"}]}";

    private MainActivity startMain() {
        // One type-1 airport and two type-2 airports; only the type-2 ones belong to the layer
        // toggled below.
        server.answer("/airports", "[{\"name\":\"日照\",\"lat\":35.4,\"lng\":119.3,\"type\":1},"
                + "{\"name\":\"临沂\",\"lat\":35.0,\"lng\":118.4,\"type\":2},{\"name\":\"莒县\",\"lat\":35.6,\"lng\":118.8,\"type\":2}]");
        server.answer("/AircraftList.json", FEEDS);
        MainActivity main = launchMain().get();
        waitFor(() -> FyjApp.airports != null && FyjApp.dataJson != null);
        return main;
    }

    /** Opens the screen that the handler starts for a result, as the system would. */
    private static <T extends Activity> T open(Activity from, Runnable handler, Class<T> screen) {
        handler.run();
        // peek leaves the intent in place, and back later takes it with getNext to match the
        // result to it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Closes the screen and hands its result to the one that opened it. */
    private static void back(Activity from, Activity screen) {
        screen.finish();
        // The result's data is null; only the result code reaches the opener.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(screen).getResultCode(), null);
    }

    private void toggleLayer(MainActivity main, int layer) {
        CoverageActivity coverage = open(main, () -> main.goCoverage(new View(main)), CoverageActivity.class);
        View toggle = coverage.findViewById(layer);
        // Each click must flip the selected state, and this is checked before the result goes
        // back.
        boolean was = toggle.isSelected();
        toggle.performClick();
        assertEquals(!was, toggle.isSelected());
        back(main, coverage);
    }

    private static List<String> markerTexts(AMap map) {
        List<String> texts = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Only markers drawn from a TextView count, which leaves out every marker with another
            // kind of icon.
            View view = marker.getOptions().getIcon().getView();
            if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    @Test
    public void theLayersScreenSwitchesTheAirportsOfOneTypeOnAndOff() {
        MainActivity main = startMain();
        AMap map = mapOf(main);
        // No layer is on at start, so there are no text markers yet.
        assertTrue(markerTexts(map).isEmpty());

        toggleLayer(main, R.id.air_type_sec_tv);
        // The expected names follow the airports' order in the reply.
        assertEquals(List.of("临沂", "莒县"), markerTexts(map));
        toggleLayer(main, R.id.air_type_sec_tv);
        assertTrue(markerTexts(map).isEmpty());
    }

    @Test
    public void theFlyRegionsFollowTheirFlag() {
        MainActivity main = startMain();
        AMap map = mapOf(main);
        assertTrue(map.getPolygons().isEmpty());

        toggleLayer(main, R.id.fly_region_tv);
        // Each region takes 8 comma-separated values of zones_region and each label takes 3 of
        // zones_txt. A region string of 24 values would give 3 polygons.
        assertEquals(ParamConst.zones_region.split(",").length / 8, map.getPolygons().size());
        assertEquals(ParamConst.zones_txt.split(",").length / 3, markerTexts(map).size());
        toggleLayer(main, R.id.fly_region_tv);
        assertTrue(map.getPolygons().isEmpty());
        assertTrue(markerTexts(map).isEmpty());
    }

    @Test
    public void theSettingsChainChangesTheNextPoll() {
        MainActivity main = startMain();
        SettingActivity setting = open(main, () -> main.goSetting(new View(main)), SettingActivity.class);
        // Turns on the over-range filter, which the final check expects to add fNBnd to the query.
        setting.findViewById(R.id.hide_over_range_air_tv).performClick();

        DataSourceActivity source = open(setting, () -> setting.goDataSource(null), DataSourceActivity.class);
        // Row 1 is the feed with id 2, expected back as feed=2.
        rows(source).getChildAt(1).performClick();
        back(setting, source);

        CustomDataSourceActivity custom = open(setting, () -> setting.goCustomDataSource(null), CustomDataSourceActivity.class);
        // data_type_tongyong is expected to come out as fCdsQ=1 in the next poll.
        custom.findViewById(R.id.data_type_tongyong).performClick();
        assertTrue(custom.findViewById(R.id.data_type_tongyong).isSelected());
        back(setting, custom);
        back(main, setting);
        // The chain must end with RESULT_OK from the settings screen.
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        advance(Duration.ofSeconds(1));
        // One simulated second later, the second poll must carry the new feed, the data type and
        // the bound.
        waitFor(() -> server.requestsTo("/AircraftList.json").size() == 2);
        String next = server.requestsTo("/AircraftList.json").get(1);
        assertTrue(next, next.contains("&feed=2&fCdsQ=1&fNBnd="));
    }

    @Test
    public void pickingTheChosenDataSourceAgainReturnsNoResult() {
        // Stores feed 2 as chosen before the screen opens, so row 1 starts out selected.
        ShareStoreManager.getInstance(RuntimeEnvironment.getApplication()).getAppShareStore().putInt("customDataSourceId", 2);
        FyjApp.dataJson = com.alibaba.fastjson.JSON.parseObject(FEEDS);
        DataSourceActivity source = Robolectric.buildActivity(DataSourceActivity.class).setup().get();
        RecyclerView rows = rows(source);
        assertTrue(rows.getChildAt(1).isSelected());
        rows.getChildAt(1).performClick();
        // Choosing the feed already in use leaves the result at RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(source).getResultCode());
    }
}
