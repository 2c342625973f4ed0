/*
 * Tests aircraft search from the main screen down to a flight's track, all answered by the local
 * server. A keyword query lists aircraft. Tapping one records the keyword in the stored history
 * and opens its flight list, and tapping a flight fetches its track by ICAO code and time span for
 * the detail map. The other tests cover the empty-keyword toast and the stored history, which the
 * search screen shows while the field is empty.
 */
package com.ld.android.efb;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.ui.MainActivity;
import com.ld.android.efb.ui.SearchActivity;
import com.ld.android.efb.ui.SearchDetailActivity;
import com.ld.android.efb.ui.SearchListActivity;
import com.ld.android.fyj.rizhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    private static final String RESULT = "[{\"aircraftID\":\"10231\",\"registration\":\"B-6636\",\"registeredOwners\":\"东航\",\"iCao\":\"7805BA\"}]";

    /**
     * History rows and result rows are both plain TextViews.
     */
    private static String row(RecyclerView rows, int index) {
        return ((android.widget.TextView) rows.getChildAt(index)).getText().toString();
    }

    private static String storedHistory() {
        return ShareStoreManager.getInstance(RuntimeEnvironment.getApplication()).getAppShareStore().getString(ParamConst.SEARCH_HISTORY, null);
    }

    @Test
    public void aKeywordLeadsToTheAircraftItsFlightsAndTheTrackOfAFlight() throws Exception {
        server.answer("/api/search", RESULT);
        server.answer("/api/detail/10231", "{\"flights\":[{\"from\":\"青岛\",\"to\":\"上海\","
                + "\"startTime\":\"2026-12-01T08:00:00\",\"endTime\":\"2026-12-01T09:20:00\"}]}");
        // The third record has no position, so only three of the four points are expected on the
        // track.
        server.answer("/flight/history/7805BA", "[{\"Lat\":36.3,\"Long\":120.05},{\"Lat\":35.9,\"Long\":119.8},"
                + "{\"Alt\":2000},{\"Lat\":31.2,\"Long\":121.7}]");
        MainActivity main = launchMain().get();
        main.goSearch(new View(main));
        Intent searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();

        ((EditText) search.findViewById(R.id.search_et)).setText("B-66");
        search.searchClick(null);
        waitFor(() -> rows(search).getAdapter().getItemCount() == 1);
        // The keyword is sent as typed, in the keyword parameter.
        assertTrue(server.requestsTo("/api/search").get(0).endsWith("/api/search?keyword=B-66"));
        // A row shows the owner and then the registration.
        assertEquals("东航 B-6636", row(rows(search), 0));

        rows(search).getChildAt(0).performClick();
        // Tapping a result stores the typed keyword, not the registration, in a JSON array.
        assertEquals("[\"B-66\"]", storedHistory());
        Intent listIntent = shadowOf(search).getNextStartedActivity();
        // The extra is the whole result as a JSON string, not the bare id.
        assertEquals("10231", JSON.parseObject(listIntent.getStringExtra("aircraftID")).getString("aircraftID"));
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, listIntent).setup().get();
        waitFor(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("共有1个结果", text(list, R.id.search_count_tv));
        // Flight times are shown as month-day hour:minute.
        assertEquals("12-01 08:00", text(rows(list).getChildAt(0), R.id.fly_time_tv));

        rows(list).getChildAt(0).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Both sides parse in the default time zone, so start matches what the app sends. 09:20
        // minus 08:00 is 80 minutes, or 4800 s, which gives end.
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-01 08:00:00").getTime() / 1000;
        assertTrue(server.requestsTo("/flight/history/").get(0).endsWith("/flight/history/7805BA?start=" + start + "&end=" + (start + 4800)));
        SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("B-6636", text(detail, R.id.title_tv));
        // The record without Lat and Long is skipped, leaving 3 points, the last at latitude 31.2.
        assertEquals(1, mapOf(detail).getPolylines().size());
        assertEquals(3, mapOf(detail).getPolylines().get(0).getPoints().size());
        assertEquals(31.2, mapOf(detail).getPolylines().get(0).getPoints().get(2).latitude, 1e-9);
    }

    @Test
    public void anEmptyKeywordSendsNothing() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("  ");
        // A keyword of only spaces counts as empty.
        search.searchClick(null);
        // Instead of a request, the screen shows a toast asking for search text.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("/api/search").isEmpty());
    }

    @Test
    public void theHistoryIsShownNewestFirstAndATappedEntryIsSearchedAgain() {
        ShareStoreManager.getInstance(RuntimeEnvironment.getApplication()).getAppShareStore()
                .putString(ParamConst.SEARCH_HISTORY, "[\"B-10GA\",\"B-6636\"]");
        server.answer("/api/search", RESULT);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Entries appear in stored order, with the first stored entry on top.
        assertEquals(List.of("B-10GA", "B-6636"), List.of(row(rows(search), 0), row(rows(search), 1)));

        // Tapping the B-6636 entry copies it into the field and searches it, so the rows switch to
        // results.
        rows(search).getChildAt(1).performClick();
        waitFor(() -> row(rows(search), 0).equals("东航 B-6636"));
        assertEquals("B-6636", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
        rows(search).getChildAt(0).performClick();
        // Choosing a result moves its keyword to the front of the history; the existing entry is
        // not duplicated, so the list keeps two entries.
        assertEquals("[\"B-6636\",\"B-10GA\"]", storedHistory());

        ((EditText) search.findViewById(R.id.search_et)).setText("");
        // Clearing the field brings the history back, now with B-6636 first.
        assertEquals("B-6636", row(rows(search), 0));
    }
}
