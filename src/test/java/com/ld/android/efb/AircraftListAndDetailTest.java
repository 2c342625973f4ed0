/*
 * Drives the aircraft list and detail screens through the app's real polling against the local
 * server. Some tests start MainActivity with two aircraft and follow the recorded intents from the
 * title count into FlyMachineActivity and on to FlyDetailActivity. Others fill FyjApp.dataJson by
 * hand and open the detail directly. Each started activity is built from the intent its parent
 * recorded, and results are handed back by hand through the shadows.
 */
package com.ld.android.efb;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.ld.android.efb.ui.FlyDetailActivity;
import com.ld.android.efb.ui.FlyMachineActivity;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.fyj.rizhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AircraftListAndDetailTest extends AppTestSupport {

    /**
     * Waits only for the first reply to reach FyjApp.dataJson, so the list opened next holds JET
     * and PROP in that order.
     */
    private static MainActivity mainWithTwoAircraft(LocalServer server) {
        server.answer("/AircraftList.json", LiveMapTest.reply("1", LiveMapTest.JET, LiveMapTest.PROP));
        MainActivity main = launchMain().get();
        waitFor(() -> FyjApp.dataJson != null);
        return main;
    }

    private static FlyMachineActivity openList(MainActivity main) {
        main.findViewById(R.id.right_tv).performClick();
        // peek leaves the intent recorded, so a caller can still take it later with
        // getNextStartedActivityForResult, as the map-mode test does.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(FlyMachineActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FlyMachineActivity.class, intent).setup().get();
    }

    @Test
    public void theListShowsEveryAircraftAndATapOpensItsDetail() {
        MainActivity main = mainWithTwoAircraft(server);
        FlyMachineActivity list = openList(main);
        RecyclerView rows = rows(list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("CES5123", text(rows.getChildAt(0), R.id.call_tv));
        // The list shows the speed as a decimal, so JET's Spd 820 reads 820.0, unlike the detail's
        // 820 kts.
        assertEquals("820.0", text(rows.getChildAt(0), R.id.speed_tv));

        // The next poll returns only PROP. One simulated second later the list must shrink to one
        // row, which shows it follows each poll.
        server.answer("/AircraftList.json", LiveMapTest.reply("2", LiveMapTest.PROP));
        advance(Duration.ofSeconds(1));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        // Row 0 is now PROP, so the detail is asked for its Id, 12.
        rows(list).getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(FlyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("showFlyDetailId", 0));
    }

    @Test
    public void theDetailFromTheMapShowsEveryRecordAndRefillsOnEachPoll() {
        // 1000L * 24 * 3600 * 1000 ms is 1000 days back. 1000 / 365 is about 2.74, which the age
        // field is expected to show as 2.7年.
        String produced = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 1000L * 24 * 3600 * 1000));
        FyjApp.dataJson = JSON.parseObject("{\"acList\":[{\"Id\":5,\"Call\":\"CES5123\",\"Alt\":29000,\"Vsi\":-640,"
                + "\"Spd\":820,\"Trak\":195,\"Sqk\":\"4312\",\"Reg\":\"B-6636\",\"Mdl\":\"Airbus A320-214\",\"Type\":\"A320\","
                + "\"Cou\":\"China\",\"OpIcao\":\"CES\",\"From\":\"青岛\",\"To\":\"上海\",\"Engines\":["
                + "{\"source\":1,\"registration\":\"B-6636/1\",\"model\":\"A320-214\",\"operator_name\":\"东航\","
                + "\"engine_type\":\"涡扇\",\"brand\":\"CFM\",\"production_date\":\"" + produced + "\"},"
                + "{\"source\":2,\"registration\":\"B-6636/2\",\"model\":\"A320\",\"operator_name\":\"东方航空\"},"
                + "{\"source\":3,\"registration\":\"B-6636/3\",\"model\":\"A320/3\",\"operator_name\":\"东航山东\",\"icao\":\"7805BA\"}]}]}");
        // Marks Id 5 as the map's aircraft, which the detail opened from the map is expected to
        // show.
        FyjApp.setShowMapAirPlaneId(5);
        FlyDetailActivity detail = Robolectric.buildActivity(FlyDetailActivity.class,
                new Intent().putExtra("flyDetailFromMap", true)).setup().get();

        // Opened from the map, the detail hides layout_right, the button that map mode uses.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_right).getVisibility());
        // The Engines records land by their source value, not by array order. Source 2 fills the
        // reg_minhang group, source 1 fills the _yss group with engine type, brand, production
        // date and age, and source 3 fills the huadong group that ends with the ICAO code.
        String[] expected = {"CES5123", "29000 ft", "-640 ft/m", "820 kts", "195°", "4312", "B-6636", "Airbus A320-214",
                "A320", "China", "青岛", "上海", "B-6636/2", "A320", "东方航空", "B-6636/1", "A320-214", "东航", "涡扇", "CFM",
                produced, "2.7年", "B-6636/3", "A320/3", "东航山东", "7805BA"};
        int[] ids = {R.id.title_tv, R.id.height_tv, R.id.shengjianglv_tv, R.id.speed_tv, R.id.direction_tv,
                R.id.answer_fly_no_tv, R.id.reg_internet_tv, R.id.type_internet_tv, R.id.type_short_internet_tv,
                R.id.reg_country_internet_tv, R.id.fly_line_begin_addr_tv, R.id.fly_line_destination_addr_tv,
                R.id.reg_minhang_tv, R.id.type_minhang_tv, R.id.yunyingren_minhangg_tv, R.id.reg_minhang_yss_tv,
                R.id.type_minhang_yss_tv, R.id.yunyingren_minhangg_yss_tv, R.id.leixing_minhang_yss_tv,
                R.id.brand_minhang_yss_tv, R.id.ship_time_minhang_yss_tv, R.id.age_minhang_yss_tv, R.id.reg_huadong_tv,
                R.id.type_huadong_tv, R.id.yunyingren_huadong_tv, R.id.icao_tv};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(detail, ids[i]));
        }

        ImageView logo = detail.findViewById(R.id.fly_icon_iv);
        // The icon is set some time after setup, so the test loops until a drawable appears.
        waitFor(() -> logo.getDrawable() != null);

        // Changing the shared JSON in place and messaging updateDetailDataHandler acts like a
        // poll's update. The height must refill from 29000 ft to 31000 ft.
        FyjApp.dataJson.getJSONArray("acList").getJSONObject(0).put("Alt", 31000);
        FyjApp.updateDetailDataHandler.sendEmptyMessage(1000);
        waitFor(() -> text(detail, R.id.height_tv).equals("31000 ft"));
    }

    @Test
    public void mapModeReturnsThroughTheListAndTheMapCentresOnTheAircraft() {
        MainActivity main = mainWithTwoAircraft(server);
        FlyMachineActivity list = openList(main);
        // Takes the list's intent off main now so it can be matched when the list's result is
        // handed back later.
        Intent listIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Row 1 is PROP, whose position 35.43, 119.25 the map must centre on at the end.
        rows(list).getChildAt(1).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        FlyDetailActivity detail = Robolectric.buildActivity(FlyDetailActivity.class, detailIntent).setup().get();
        // The detail opened from the list offers 地图模式, which it does not show when opened from the
        // map.
        assertEquals("地图模式", text(detail, R.id.right_tv));

        detail.findViewById(R.id.layout_right).performClick();
        // Map mode finishes the detail, and then the list once it receives that result. Only then
        // does main get the result and move its camera.
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(listIntent, shadowOf(list).getResultCode(), null);

        LatLng target = mapOf(main).getCameraPosition().target;
        assertEquals(35.43, target.latitude, 1e-9);
        assertEquals(119.25, target.longitude, 1e-9);
    }

    @Test
    public void theDetailClosesAtOnceWithoutAnAircraft() {
        // With no extras and no map aircraft selected (reset to 0 before each test), the detail
        // finishes inside setup.
        assertTrue(Robolectric.buildActivity(FlyDetailActivity.class, new Intent()).setup().get().isFinishing());
    }
}
