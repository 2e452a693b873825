/*
 * Robolectric tests of the home tab against the stub backend. They cover paging, refresh and
 * load-more on 北京's spot list, the hot-city strip's auto-scroll, search, province choice,
 * favourites, route checks, opening VR pages, the quick-entry tabs, and the distance label in
 * MyFirstAdapter. main() builds MainActivity and waits for the first page: a header row plus 20
 * spots. The list helpers count that header, so spot i sits at adapter position i + 1. offline()
 * points the app at a backend path that fails every call, and restores the normal backend URL when
 * its callable returns.
 */
package com.rentevan.jiejing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rentevan.jiejing.activity.*;
import com.rentevan.jiejing.adapter.MyFirstAdapter;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

public class HomeJobsTest extends AppTest {

    // 北京's spots 20 a page, refresh, load more until no more, hot strip scrolls (not while
    // hidden); a failed refresh ends
    @Test
    public void homeList() throws Exception {
        MainActivity a = main();
        assertEquals("北京", text(a, R.id.shouye_weizhi_tv));
        RecyclerView hot = a.findViewById(R.id.remendi_view);
        int x = hot.computeHorizontalScrollOffset();
        // The strip scrolls by itself: waiting for more than 30 px of offset shows it is moving.
        waitFor(() -> hot.computeHorizontalScrollOffset() > x + 30);
        a.findViewById(R.id.tab_chengshi_tv).performClick();
        waitFor(() -> !hot.isShown());
        // While the home tab is hidden, 300 ms of looper time leaves the offset unchanged, so the
        // auto-scroll pauses when hidden and resumes once the tab is shown again.
        int y = hot.computeHorizontalScrollOffset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(y, hot.computeHorizontalScrollOffset());
        a.findViewById(R.id.tab_shouye_tv).performClick();
        waitFor(() -> hot.computeHorizontalScrollOffset() > y + 30);
        // A refresh with the backend down must still end. isRefreshing is private to
        // XRecyclerView, so it is read by reflection.
        offline(() -> {
            list(a).refresh();
            return null;
        });
        Field refreshing = XRecyclerView.class.getDeclaredField("isRefreshing");
        refreshing.setAccessible(true);
        waitFor(() -> !refreshing.getBoolean(list(a)));
        list(a).refresh();
        // Right after a refresh only the header remains (count 1) until the first page of 20
        // arrives.
        assertEquals(1, count(a));
        waitFor(() -> count(a) == 21);
        list(a).scrollBy(0, 100000);
        // Scrolling to the end loads more: 26 is the header plus 25 spots, a second page of 5.
        waitFor(() -> count(a) == 26);
        Field noMore = XRecyclerView.class.getDeclaredField("isNoMore");
        noMore.setAccessible(true);
        list(a).scrollBy(0, 100000);
        // A further scroll finds nothing more, so the private isNoMore flag is set and the count
        // stays at 26.
        waitFor(() -> noMore.getBoolean(list(a)));
        assertEquals(26, count(a));
    }

    // Search by name, no match keeps the list with a toast, empty text lists all
    @Test
    public void searchSpots() throws Exception {
        MainActivity a = main();
        EditText et = a.findViewById(R.id.search_jingdian_et);
        et.setText("长城");
        a.findViewById(R.id.search_jingd_btn).performClick();
        // Three items: the header plus two spots matching 长城, with 慕田峪长城 in the second spot row.
        waitFor(() -> count(a) == 3);
        assertEquals("慕田峪长城", ((TextView) row(a, 1).findViewById(R.id.first_name_tv)).getText().toString());
        et.setText("没有这个");
        a.findViewById(R.id.search_jingd_btn).performClick();
        waitFor(() -> "暂未收录该景点，请重新搜索".equals(toast()));
        // A search with no match toasts but keeps the previous three items.
        assertEquals(3, count(a));
        et.setText("");
        a.findViewById(R.id.search_iv).performClick();
        // Empty text through search_iv lists all of 北京's spots again.
        waitFor(() -> count(a) == 21);
        // The first page failed, a search still lists its spots
        MainActivity b = offline(() -> launch(MainActivity.class, null));
        et = b.findViewById(R.id.search_jingdian_et);
        et.setText("长城");
        b.findViewById(R.id.search_jingd_btn).performClick();
        waitFor(() -> count(b) == 3);
    }

    // ProviceActivity lists the cities; the chosen one reloads the list under its name (also
    // after the first page failed)
    @Test
    public void chooseProvince() throws Exception {
        choose(main());
        choose(offline(() -> launch(MainActivity.class, null)));
    }

    private static void choose(MainActivity a) throws Exception {
        a.findViewById(R.id.weizhi_lay).performClick();
        Intent req = waitForStart(ProviceActivity.class);
        ProviceActivity p = launch(ProviceActivity.class, req);
        ListView lv = p.findViewById(R.id.provice_list);
        // 14 cities are listed; the item at position 1 is 上海.
        waitFor(() -> lv.getCount() == 14);
        shadowOf(lv).performItemClick(1);
        assertTrue(p.isFinishing());
        // The chosen city goes back through receiveResult with the picker's result intent;
        // Robolectric does not deliver it on its own.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        // Six items: the header plus 上海's five spots, with the title now 上海.
        waitFor(() -> count(a) == 6);
        assertEquals("上海", text(a, R.id.shouye_weizhi_tv));
    }

    // The tapped row's own spot: logged out → login; logged in → toggles, kept by the backend
    @Test
    public void favourite() throws Exception {
        MainActivity a = main();
        row(a, 1).findViewById(R.id.first_save_tv).performClick();
        // Without a cached user, tapping favourite opens the login screen instead.
        waitForStart(VideoLoginActivity.class);
        // The user id is cached without rebuilding the screen; the next tap reads it.
        SharePManager.setCachedUserid("t3-fav");
        row(a, 1).findViewById(R.id.first_save_tv).performClick();
        waitFor(() -> "收藏成功".equals(toast()));
        waitFor(() -> heart(a, 1).equals("♥ 已收藏"));
        // Only the tapped spot changes; spot 0 keeps the unfavourited text.
        assertEquals("♡ 收藏", heart(a, 0));
        list(a).refresh();
        waitFor(() -> count(a) == 21);
        // The favourite outlasts a refresh because the backend keeps it for this user.
        assertEquals("♥ 已收藏", heart(a, 1));
        row(a, 1).findViewById(R.id.first_save_tv).performClick();
        waitFor(() -> "取消收藏".equals(toast()));
        waitFor(() -> heart(a, 1).equals("♡ 收藏"));
    }

    // Route needs location services and the permission, else AMap's route page
    @Test
    public void route() throws Exception {
        MainActivity a = main();
        row(a, 0).findViewById(R.id.first_dhang_tv).performClick();
        // Location services are off by default for these tests, so the route button only toasts.
        assertEquals("未开启定位服务，无法使用该功能", toast());
        gps(true);
        ShadowToast.reset();
        row(a, 0).findViewById(R.id.first_dhang_tv).performClick();
        // The toast is reset first because toast() returns the latest one. With GPS on and
        // permission held there is no toast.
        assertNull(toast());
        Context c = RuntimeEnvironment.getApplication();
        // Setting the fine-location app-op to ignored stands for a missing permission, checked on
        // a fresh screen.
        shadowOf((AppOpsManager) c.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), c.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity b = main();
        row(b, 0).findViewById(R.id.first_dhang_tv).performClick();
        assertEquals("未开启定位权限，无法使用该功能", toast());
    }

    // Tapping a spot opens its VR page with url and title
    @Test
    public void vrPage() throws Exception {
        MainActivity a = main();
        row(a, 2).performClick();
        Intent i = waitForStart(VRH5Activity.class);
        // The url extra comes from spot 2 (颐和园); the VR page shows the spot's name as its title.
        assertEquals("https://api.jiejing.example/jingdian_ty/vr/bj03.html", i.getStringExtra("url"));
        assertEquals("颐和园", text(launch(VRH5Activity.class, i), R.id.x5_title_tv));
    }

    // A hot city of the home strip opens JingDianActivity with that city's spots
    @Test
    public void hotCity() throws Exception {
        MainActivity a = main();
        RecyclerView hot = a.findViewById(R.id.remendi_view);
        // Waiting until position 1 is bound shows the strip is populated before position 0 is
        // tapped.
        waitFor(() -> hot.findViewHolderForAdapterPosition(1) != null);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        JingDianActivity j = follow(JingDianActivity.class);
        RecyclerView l = j.findViewById(R.id.jingdian_list);
        // JingDianActivity's list has no header, so one page is 20 items and load-more brings it
        // to 25.
        waitFor(() -> l.getAdapter().getItemCount() == 20);
        assertEquals("北京", text(j, R.id.title_tv));
        l.scrollBy(0, 100000);
        waitFor(() -> l.getAdapter().getItemCount() == 25);
    }

    // 城市/景点 → tab 1, 地址 → tab 3, 家乡 → CeShiActivity
    @Test
    public void quickEntries() throws Exception {
        MainActivity a = main();
        int[] ids = {R.id.scan_city_lay, R.id.scan_address_lay, R.id.scan_jing_lay};
        // ids and tabs are parallel: 城市 and 景点 open fragment 1, 地址 opens fragment 3, and each must
        // also hide the home fragment 0.
        int[] tabs = {1, 3, 1};
        for (int k = 0; k < 3; k++) {
            a.findViewById(ids[k]).performClick();
            int t = tabs[k];
            waitFor(() -> !a.getSupportFragmentManager().getFragments().get(t).isHidden()
                    && a.getSupportFragmentManager().getFragments().get(0).isHidden());
        }
        a.findViewById(R.id.scan_home_lay).performClick();
        waitForStart(CeShiActivity.class);
    }

    // The distance shows only with a known position and type 1
    @Test
    public void distanceRule() {
        Activity act = launch(Activity.class, null);
        // Gson accepts the unquoted keys here and fills only the spot's coordinates.
        VRBean b = new Gson().fromJson("{latitude:39.9,longitude:116.4}", VRBean.class);
        // The same point gives "距离0m". Moving 0.1° north is about 11.1 km, so the km form with one
        // decimal is expected. A null position or type 0 hides the label.
        assertEquals("距离0m", juli(act, b, new LatLng(39.9, 116.4), 1));
        assertTrue(juli(act, b, new LatLng(40.0, 116.4), 1).matches("距离11\\.\\dkm"));
        assertNull(juli(act, b, null, 1));
        assertNull(juli(act, b, new LatLng(39.9, 116.4), 0));
    }

    private static String juli(Activity act, VRBean b, LatLng l, int type) {
        // One bean is bound straight into a holder created and bound without any RecyclerView, so
        // only the adapter's binding logic is exercised.
        RecyclerView.Adapter ad = new MyFirstAdapter(act, Collections.singletonList(b), l, type);
        RecyclerView.ViewHolder h = ad.onCreateViewHolder(new FrameLayout(act), 0);
        ad.onBindViewHolder(h, 0);
        TextView tv = h.itemView.findViewById(R.id.first_juli_tv);
        // A label that is not visible counts as null, so the checks above test visibility as well
        // as text.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Runs r while the backend answers every call with an HTTP error. */
    private static <T> T offline(Callable<T> r) throws Exception {
        // Appending "/down" makes the stub answer every call with an HTTP error. The finally block
        // restores the URL even when r throws.
        System.setProperty("jiejing.backend", backend.url() + "/down");
        try {
            return r.call();
        } finally {
            System.setProperty("jiejing.backend", backend.url());
        }
    }

    private static MainActivity main() throws Exception {
        MainActivity a = launch(MainActivity.class, null);
        // 21 items means the header plus the first 20 spots of 北京.
        waitFor(() -> count(a) == 21);
        return a;
    }

    private static XRecyclerView list(Activity a) {
        return a.findViewById(R.id.one_cityf_list);
    }

    private static int count(Activity a) {
        RecyclerView.Adapter ad = list(a).getAdapter();
        // Reports 0 before the list has an adapter, so waits can start before the first load.
        return ad == null ? 0 : ad.getItemCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String heart(Activity a, int i) throws Exception {
        return ((TextView) row(a, i).findViewById(R.id.first_save_tv)).getText().toString();
    }

    // the row of spot i (the list's header comes first)
    private static View row(Activity a, int i) throws Exception {
        RecyclerView l = list(a);
        // Scrolling first lets the row be laid out; its view holder exists only once the row is
        // bound, hence the wait.
        l.scrollToPosition(i + 1);
        waitFor(() -> l.findViewHolderForAdapterPosition(i + 1) != null);
        return l.findViewHolderForAdapterPosition(i + 1).itemView;
    }
}
