/*
 * Walks the street-view grid screen that is reached from the main screen's home entry: paging on
 * scroll, likes, opening a street view and place search. openGrid() starts MainActivity, follows
 * its start intent into CeShiActivity and keeps both the controller and the grid in fields. card()
 * scrolls a position into view and waits until the RecyclerView has bound it. Liking and opening a
 * street view are gated first on a cached user id and then on membership, which becomeMember()
 * sets on the backend before the screen is paused and resumed so that it reloads the flag.
 */
package com.rentevan.jiejing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.rentevan.jiejing.activity.CeShiActivity;
import com.rentevan.jiejing.activity.JiejingActivity;
import com.rentevan.jiejing.activity.MainActivity;
import com.rentevan.jiejing.activity.VideoLoginActivity;
import com.rentevan.jiejing.activity.VipActivity;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class StreetViewJobsTest extends AppTest {
    /**
     * The controller is kept so that becomeMember() can drive pause and resume; grid is reused by
     * card() and zan().
     */
    private ActivityController<CeShiActivity> ces;
    private RecyclerView grid;

    /** Home tab → 家乡 entry → the street-view grid with its first page. */
    private CeShiActivity openGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home entry only appears after the main screen has filled in its content, so the
        // click waits until the view exists.
        waitFor(() -> main.findViewById(R.id.scan_home_lay) != null);
        main.findViewById(R.id.scan_home_lay).performClick();
        // The CeShiActivity is built from the intent MainActivity actually started, so it receives
        // the same extras.
        ces = Robolectric.buildActivity(CeShiActivity.class, waitForStart(CeShiActivity.class)).setup();
        grid = ces.get().findViewById(R.id.home_list);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return ces.get();
    }

    private View card(int position) throws Exception {
        grid.scrollToPosition(position);
        // scrollToPosition only takes effect on the next layout pass, so the view holder is
        // awaited rather than read right away.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String zan() throws Exception {
        // The like count is always read from card 0, the card the like test taps.
        return ((TextView) card(0).findViewById(R.id.ces_zan_count_tv)).getText().toString();
    }

    // The grid shows 20; each scroll to the end appends the next page at once, on to the last card, 45
    @Test
    public void gridPagesOnScroll() throws Exception {
        openGrid();
        assertEquals(20, grid.getAdapter().getItemCount());
        // Scrolling to card 19, the last one of the first page, has to load page 2 and bring the
        // count to 40.
        grid.smoothScrollToPosition(19);
        waitFor(() -> grid.getAdapter().getItemCount() == 40);
        // A short extra scroll brings the first card of page 2 (position 20) into view before
        // scrolling to its end.
        grid.scrollBy(0, 300);
        waitFor(() -> grid.findViewHolderForAdapterPosition(20) != null);
        grid.smoothScrollToPosition(39);
        // The third page adds only 5 cards (40 to 45), so it is the last one and card 44 is the
        // final card.
        waitFor(() -> grid.getAdapter().getItemCount() == 45);
        grid.smoothScrollBy(0, 5000);
        waitFor(() -> grid.findViewHolderForAdapterPosition(44) != null);
        assertEquals("福州 三坊七巷", ((TextView) card(44).findViewById(R.id.ces_name_tv)).getText());
    }

    // Like needs login; logged in, like adds one to the count and unlike takes it back
    @Test
    public void likeAndUnlike() throws Exception {
        openGrid();
        // With no cached user id, a like opens the login screen instead of counting.
        card(0).findViewById(R.id.ces_zan_lay).performClick();
        waitForStart(VideoLoginActivity.class);
        SharePManager.setCachedUserid("t4-like");
        // The count is read after logging in, so n is the value before this user's like: with n =
        // 7, a like must show 8 and an unlike must show 7 again.
        final int n = Integer.parseInt(zan());
        card(0).findViewById(R.id.ces_zan_lay).performClick();
        waitFor(() -> zan().equals(String.valueOf(n + 1)));
        card(0).findViewById(R.id.ces_zan_lay).performClick();
        waitFor(() -> zan().equals(String.valueOf(n)));
    }

    // Opening a street view needs login, then membership; a member gets JiejingActivity with String coordinates
    @Test
    public void openStreetViewGates() throws Exception {
        openGrid();
        card(0).performClick();
        waitForStart(VideoLoginActivity.class);
        SharePManager.setCachedUserid("t4-open");
        // A logged-in non-member is sent to VipActivity.
        card(0).performClick();
        waitForStart(VipActivity.class);
        becomeMember("t4-open");
        card(1).performClick();
        Intent i = waitForStart(JiejingActivity.class);
        // The coordinates arrive as strings with four decimals; jingd carries the longitude and
        // weid the latitude.
        assertEquals("116.4540", i.getStringExtra("jingd"));
        assertEquals("39.9330", i.getStringExtra("weid"));
    }

    /** The backend makes the user a member; back on the grid (onResume) the app caches it. */
    private void becomeMember(String user) throws Exception {
        backend.setMember(user, "2099-01-01", 2);
        // Pausing and resuming runs onResume, which the following wait needs in order to see the
        // cached flag turn to 1.
        ces.pause().resume();
        waitFor(() -> SharePManager.getCachedVip() == 1);
    }

    // Empty → 请输入搜索内容; AMap unreachable → 无搜索结果; a result opens the street view under the gates;
    // a second search keeps one footer, which opens nothing
    @Test
    public void placeSearch() throws Exception {
        CeShiActivity c = openGrid();
        c.findViewById(R.id.search_homeiv).performClick();
        // An empty search only shows a toast.
        assertEquals("请输入搜索内容", toast());
        ((TextView) c.findViewById(R.id.search_edittext)).setText("故宫");
        c.findViewById(R.id.search_home_btn).performClick();
        waitFor(() -> "无搜索结果".equals(toast()));
        ArrayList<PoiItem> pois = new ArrayList<>();
        // LatLonPoint takes latitude first, so the intent below must carry 116.3972 as jingd and
        // 39.9163 as weid.
        pois.add(new PoiItem("p1", new LatLonPoint(39.9163, 116.3972), "故宫博物院", "景山前街4号"));
        // The result is fed straight to the callback with code 1000 instead of a live search, and
        // it is fed twice so that the footer check below covers a repeated search.
        c.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 1, 1, pois), 1000);
        c.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 1, 1, pois), 1000);
        assertEquals(View.VISIBLE, c.findViewById(R.id.search_lay).getVisibility());
        ListView list = c.findViewById(R.id.search_view);
        assertEquals(1, list.getFooterViewsCount());
        // Position 1, just past the single result, is the footer, and it must not be clickable.
        assertFalse(list.getAdapter().isEnabled(1));
        // The same result row goes through the same gates as a grid card: first login, then
        // membership, then JiejingActivity.
        list.performItemClick(null, 0, 0);
        waitForStart(VideoLoginActivity.class);
        SharePManager.setCachedUserid("t4-poi");
        list.performItemClick(null, 0, 0);
        waitForStart(VipActivity.class);
        becomeMember("t4-poi");
        list.performItemClick(null, 0, 0);
        Intent i = waitForStart(JiejingActivity.class);
        assertEquals("116.3972", i.getStringExtra("jingd"));
        assertEquals("39.9163", i.getStringExtra("weid"));
    }
}
