/*
 * Tests the live map in MainActivity against canned polls built from three sample aircraft. A
 * reply turns into aircraft markers, whose icons are looked up in the activity's private icon
 * cache, plus a count in the title bar. Selecting a marker adds a track, and zooming in adds text
 * labels. The timing tests move Robolectric's clock and also wait in real time, because replies
 * arrive on another thread and only then schedule the next poll.
 */
package com.ld.android.efb;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.rizhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveMapTest extends AppTestSupport {

    /**
     * JET's Cot holds 12 values in groups of four, which gives the 3-point track expected when JET
     * is selected.
     */
    static final String JET = "{\"Id\":11,\"Call\":\"CES5123\",\"Reg\":\"B-6636\",\"Type\":\"A320\",\"Icao\":\"7805BA\","
            + "\"Alt\":29000,\"Vsi\":-640,\"Spd\":820,\"Sqk\":\"4312\",\"Trak\":195,\"WTC\":2,\"EngType\":3,"
            + "\"Lat\":35.52,\"Long\":119.41,\"Cot\":[35.7,119.55,0,31000,35.61,119.48,0,30000,35.52,119.41,0,29000]}";
    /**
     * PROP has a position but no Cot, Alt or Sqk, and its Spd is 0.
     */
    static final String PROP = "{\"Id\":12,\"Call\":\"B-10GA\",\"Type\":\"C172\",\"Spd\":0,\"WTC\":1,\"EngType\":1,"
            + "\"Engines\":[{}],\"Lat\":35.43,\"Long\":119.25}";
    /**
     * NO_POSITION has no Lat or Long, so it counts in the title but gets no marker.
     */
    static final String NO_POSITION = "{\"Id\":13,\"Call\":\"CCA1502\",\"WTC\":3}";

    static String reply(String lastDv, String... aircraft) {
        // The reply's lastDv and stm are expected back in the next request as ldv and stm, which
        // requestParametersFollowTheStoredSettings checks.
        return "{\"acList\":[" + String.join(",", aircraft) + "],\"lastDv\":\"" + lastDv + "\",\"stm\":99}";
    }

    private static List<Marker> aircraftMarkers(AMap map) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            // Labels use a TextView icon; every other marker is taken to be an aircraft.
            if (!(marker.getOptions().getIcon().getView() instanceof TextView)) found.add(marker);
        }
        return found;
    }

    private static Marker markerOf(AMap map, int id) {
        for (Marker marker : aircraftMarkers(map)) {
            // Each aircraft marker carries its aircraft's JSON object, matched here by Id.
            if (((com.alibaba.fastjson.JSONObject) marker.getObject()).getIntValue("Id") == id) return marker;
        }
        return null;
    }

    /** The asset whose icon the marker shows, from the activity's icon cache. */
    @SuppressWarnings("unchecked")
    private static String iconOf(MainActivity main, Marker marker) throws Exception {
        // allBitmapDescriptor is private, so it is read by reflection. Icons are then matched by
        // identity, not by equality.
        Field field = MainActivity.class.getDeclaredField("allBitmapDescriptor");
        field.setAccessible(true);
        for (Map.Entry<String, BitmapDescriptor> entry : ((Map<String, BitmapDescriptor>) field.get(main)).entrySet()) {
            // Cache keys may carry text after .svg; that text is cut off so only the asset path is
            // compared.
            if (entry.getValue() == marker.getOptions().getIcon()) return entry.getKey().replaceFirst("\\.svg.*", ".svg");
        }
        return null;
    }

    @Test
    public void aPollTurnsIntoMarkersAndTheCount() throws Exception {
        server.answer("/AircraftList.json", reply("1", JET, PROP, NO_POSITION));
        MainActivity main = launchMain().get();
        AMap map = mapOf(main);
        waitFor(() -> aircraftMarkers(map).size() == 2);

        // The reply has three aircraft but there are only two markers; the title counts all three.
        assertEquals("3", text(main, R.id.right_tv));
        // A first poll carries no ldv or stm. The message argument prints the first request if the
        // check fails.
        assertTrue(server.requests.get(0), server.requestsTo("/AircraftList.json").get(0).endsWith("?trFmt=fa&lat=35.405&lng=119.323"));
        // Icons follow WTC and EngType: WTC 2 with EngType 3 gives Medium2Jet, and WTC 1 with
        // EngType 1 gives Light1Prop. The _FF variant is the unselected one.
        assertEquals("file:///android_asset/Medium2Jet_FF.svg", iconOf(main, markerOf(map, 11)));
        assertEquals("file:///android_asset/Light1Prop_FF.svg", iconOf(main, markerOf(map, 12)));
        assertEquals(35.52, markerOf(map, 11).getOptions().getPosition().latitude, 1e-9);
        assertNull(markerOf(map, 13));
    }

    @Test
    public void aTappedMarkerIsSelectedAndCloseUndoesIt() throws Exception {
        server.answer("/AircraftList.json", reply("1", JET, PROP));
        MainActivity main = launchMain().get();
        AMap map = mapOf(main);
        waitFor(() -> aircraftMarkers(map).size() == 2);

        // Selecting replaces the marker, so the test waits until a marker with Id 11 exists again.
        map.clickMarker(markerOf(map, 11));
        waitFor(() -> markerOf(map, 11) != null);
        // The selected aircraft switches to the _00 variant.
        assertEquals("file:///android_asset/Medium2Jet_00.svg", iconOf(main, markerOf(map, 11)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fly_detail_view).getVisibility());
        assertEquals("CES5123 B-6636 A320 29000 7805BA 820", String.join(" ", text(main, R.id.fly_detail_call_tv),
                text(main, R.id.fly_detail_reg_tv), text(main, R.id.fly_detail_type_tv), text(main, R.id.fly_detail_height_tv),
                text(main, R.id.fly_detail_icao_tv), text(main, R.id.fly_detail_speed_tv)));
        // JET's Cot gives one polyline of 3 points.
        assertEquals(1, map.getPolylines().size());
        assertEquals(3, map.getPolylines().get(0).getPoints().size());

        // Selecting PROP restores JET's _FF icon, empties the speed field for Spd 0, and drops the
        // track, since PROP has no Cot.
        map.clickMarker(markerOf(map, 12));
        waitFor(() -> markerOf(map, 11) != null && markerOf(map, 12) != null);
        assertEquals("file:///android_asset/Medium2Jet_FF.svg", iconOf(main, markerOf(map, 11)));
        assertEquals("", text(main, R.id.fly_detail_speed_tv));
        assertTrue(map.getPolylines().isEmpty());

        // Closing the panel must hide it, restore PROP's icon, and clear the selected id to 0.
        main.findViewById(R.id.close_fly_detail_iv).performClick();
        waitFor(() -> markerOf(map, 12) != null);
        assertEquals(View.GONE, main.findViewById(R.id.fly_detail_view).getVisibility());
        assertEquals("file:///android_asset/Light1Prop_FF.svg", iconOf(main, markerOf(map, 12)));
        assertEquals(0, FyjApp.getMapAirplaneId());
    }

    @Test
    public void requestParametersFollowTheStoredSettings() {
        SharedStore store = ShareStoreManager.getInstance(RuntimeEnvironment.getApplication()).getAppShareStore();
        // customDataSourceId is expected as feed and customDataSourceType as fCdsQ, and
        // hideOverRangeAircraft adds the four bound parameters.
        store.putInt("customDataSourceId", 3);
        store.putString("customDataSourceType", "2");
        store.putBoolean("hideOverRangeAircraft", true);
        server.answer("/AircraftList.json", reply("42", JET));
        launchMain();
        waitFor(() -> FyjApp.dataJson != null);
        String first = server.requestsTo("/AircraftList.json").get(0);
        assertTrue(first, first.contains("&lat=35.405&lng=119.323&feed=3&fCdsQ=2&fNBnd="));
        assertTrue(first, first.contains("&fSBnd=") && first.contains("&fWBnd=") && first.contains("&fEBnd="));
        // No reply has come yet, so there is no ldv.
        assertFalse(first, first.contains("ldv="));

        advance(Duration.ofSeconds(1));
        waitFor(() -> server.requestsTo("/AircraftList.json").size() == 2);
        // The second poll appends the first reply's lastDv 42 and stm 99.
        assertTrue(server.requestsTo("/AircraftList.json").get(1).endsWith("&ldv=42&stm=99"));

        store.putInt("customDataSourceId", 4);
        store.putBoolean("hideOverRangeAircraft", false);
        // settle lets the second reply land before the clock moves, so the third poll is built
        // after the store has changed.
        settle();
        advance(Duration.ofSeconds(1));
        waitFor(() -> server.requestsTo("/AircraftList.json").size() == 3);
        String third = server.requestsTo("/AircraftList.json").get(2);
        // With the filter off the bounds are gone, and the query ends at fCdsQ.
        assertTrue(third, third.endsWith("&feed=4&fCdsQ=2"));
    }

    @Test
    public void anUnparsableReplyKeepsTheDataAndAFailedRequestIsRetriedAfterFiveSeconds() {
        server.answer("/AircraftList.json", reply("1", JET, PROP));
        MainActivity main = launchMain().get();
        waitFor(() -> FyjApp.dataJson != null);
        // Kept so the test can check by identity that a bad reply leaves the same object in place.
        Object shown = FyjApp.dataJson;

        // The HTML body is not JSON. The old data must stay, the title must still say 2, and the
        // next poll must follow after the usual second.
        server.answer("/AircraftList.json", "<html>busy</html>");
        advance(Duration.ofSeconds(1));
        assertNextPollAfter(2, 1000);
        assertSame(shown, FyjApp.dataJson);
        assertEquals("2", text(main, R.id.right_tv));

        // From now on the path answers 404. Poll 4 still comes 1 s after poll 3, and its failure
        // pushes poll 5 back to 5 s.
        server.answer("/AircraftList.json", (byte[]) null);
        assertNextPollAfter(3, 1000);
        assertNextPollAfter(4, 5000);
    }

    /** Once poll n is answered, the next poll comes after exactly that many milliseconds. */
    private void assertNextPollAfter(int n, long millis) {
        waitFor(() -> server.requestsTo("/AircraftList.json").size() == n);
        // Waits for poll n's answer to reach the main thread, so the next poll is scheduled before
        // the clock moves.
        settle();
        // Stops 1 ms short, checks that no poll went out, then adds the last 1 ms. With millis
        // 5000 that means 4999 ms of silence and then the request at 5000.
        advance(Duration.ofMillis(millis - 1));
        settle();
        assertEquals(n, server.requestsTo("/AircraftList.json").size());
        advance(Duration.ofMillis(1));
        waitFor(() -> server.requestsTo("/AircraftList.json").size() == n + 1);
    }

    /** Lets an answer on its way reach the main thread. */
    private static void settle() {
        // waitFor idles the main looper on each pass, so 300 ms of real time gives background
        // replies a chance to post their results.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void aboveZoomEightEachAircraftHasItsLabelUntilItLeavesTheList() {
        server.answer("/AircraftList.json", reply("1", JET, PROP));
        MainActivity main = launchMain().get();
        AMap map = mapOf(main);
        waitFor(() -> FyjApp.dataJson != null);
        assertTrue(labels(map).isEmpty());

        // Above zoom 8 each aircraft gets a label marker whose view id is txt_1.
        map.animateCamera(CameraUpdateFactory.zoomTo(9f));
        // The labels come back sorted, so PROP's label is first whatever the marker order.
        assertEquals(List.of("B-10GA \nGND\n00", "CES5123 4312\n883↓\n044"), labels(map));

        server.answer("/AircraftList.json", reply("2", PROP));
        advance(Duration.ofSeconds(1));
        // Once PROP is polled alone, JET's label must go along with its aircraft.
        waitFor(() -> labels(map).size() == 1);
        assertEquals(List.of("B-10GA \nGND\n00"), labels(map));
    }

    private static List<String> labels(AMap map) {
        List<String> labels = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            View view = marker.getOptions().getIcon().getView();
            if (view instanceof TextView && view.getId() == R.id.txt_1) labels.add(((TextView) view).getText().toString());
        }
        // Sorting makes the comparison independent of the map's marker order.
        labels.sort(null);
        return labels;
    }
}
