/*
 * Opens each bottom-bar tab of MainActivity and checks where its entries lead: city lists, the
 * earth web page and its JavaScript bridge, tool pages, ad-gated web pages and a paged overseas
 * grid. tab() builds a fresh main screen and taps one tab, and click() taps any view on that
 * screen. Started activities are checked through their intent extras with the inherited
 * waitForStart and follow. Membership is set on the backend, and the screen reloads it when a user
 * switches to another tab and back.
 */
package com.rentevan.jiejing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rentevan.jiejing.activity.CityDateActivity;
import com.rentevan.jiejing.activity.FanYiActivity;
import com.rentevan.jiejing.activity.HuiLvActivity;
import com.rentevan.jiejing.activity.JingDianActivity;
import com.rentevan.jiejing.activity.MainActivity;
import com.rentevan.jiejing.activity.PoiActivity;
import com.rentevan.jiejing.activity.TianQiActivity;
import com.rentevan.jiejing.activity.VRH5Activity;
import com.rentevan.jiejing.activity.X5WebActivity;
import com.rentevan.jiejing.base.X5WebView;
import com.rentevan.jiejing.receiver.MyJsBridge;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

public class TabsJobsTest extends AppTest {
    /**
     * tab() replaces this field, so each test works on the screen its own tab() call created.
     */
    private MainActivity main;

    /** The main screen, then a tap on the bottom-bar entry tabId. */
    private void tab(int tabId) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(tabId);
    }

    private void click(int id) throws Exception {
        main.findViewById(id).performClick();
        // The condition is always true, so this returns as soon as waitFor first checks it.
        waitFor(() -> true);
    }

    private static void assertStarted(Class<? extends Activity> cls, String key, String value) throws Exception {
        assertEquals(value, waitForStart(cls).getStringExtra(key));
    }

    // A city row (after the header) and a hot city open that city's spots
    @Test
    public void cityListOpensCitySpots() throws Exception {
        tab(R.id.tab_chengshi_tv);
        ListView rows = main.findViewById(R.id.jing_listview);
        waitFor(() -> rows.getCount() > 2 && main.findViewById(R.id.hotcity_gridview) != null);
        // Position 2 is used because the list's leading rows come before the cities, and the row
        // there must open city uuid 2.
        rows.performItemClick(null, 2, 2);
        Intent city = waitForStart(JingDianActivity.class);
        assertEquals("2", city.getStringExtra("uuid"));
        assertEquals("上海", city.getStringExtra("name"));
        AdapterView<?> hot = main.findViewById(R.id.hotcity_gridview);
        waitFor(() -> hot.getCount() == 6);
        // Position 5 is the last of the six hot cities.
        hot.performItemClick(null, 5, 5);
        Intent hotCity = waitForStart(JingDianActivity.class);
        assertEquals("33", hotCity.getStringExtra("uuid"));
        assertEquals("海外", hotCity.getStringExtra("name"));
    }

    // The earth page gets the member flag ('0', then '1' for a member); its bridge opens the VR page;
    // its own site's links load in the page, others go to the system
    @Test
    public void earthPageGetsMemberFlag() throws Exception {
        tab(R.id.tab_shouye_tv);
        FrameLayout lay = main.findViewById(R.id.middle_webwv_lay);
        // The page is an X5WebView, and its getView() gives the platform WebView that Robolectric
        // can shadow.
        ShadowWebView web = shadowOf((WebView) ((X5WebView) lay.getChildAt(0)).getView());
        assertEquals("https://api.jiejing.example/jingdian_ty/html/earth2.html", web.getLastLoadedUrl());
        click(R.id.tab_diqiu_tv);
        // A non-member is reported to the page as '0' through a javascript: URL loaded after the
        // earth tab opens.
        waitFor(() -> "javascript:getUserInfo('0')".equals(web.getLastLoadedUrl()));
        SharePManager.setCachedUserid("t4-earth");
        backend.setMember("t4-earth", "2099-01-01", 2);
        // Switching to another tab and back makes the screen send the user flag again, now '1' for
        // the member.
        click(R.id.tab_shouye_tv);
        click(R.id.tab_diqiu_tv);
        waitFor(() -> "javascript:getUserInfo('1')".equals(web.getLastLoadedUrl()));
        ((MyJsBridge) web.getJavascriptInterface("android")).toVr("https://vr.example/a.html", "故宫");
        assertStarted(VRH5Activity.class, "title", "故宫");
        WebView view = (WebView) ((X5WebView) lay.getChildAt(0)).getView();
        String own = "https://api.jiejing.example/jingdian_ty/html/b.html";
        web.getWebViewClient().shouldOverrideUrlLoading(view, own);
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://outside.example/a.html");
        // The last loaded URL is still the page's own link, which shows that the outside link was
        // not loaded in the web view.
        assertEquals(own, web.getLastLoadedUrl());
        // The outside link is instead started as an ACTION_VIEW intent with the same URL.
        Intent out = nextStarted();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://outside.example/a.html", out.getDataString());
    }

    // 翻译, 天气 (AMap fails), 附近厕所 (location fails), 路线查询, 汇率 conversion
    @Test
    public void toolPages() throws Exception {
        tab(R.id.tab_gongju_tv);
        waitFor(() -> main.findViewById(R.id.jishi_fanyi).getVisibility() == View.VISIBLE);
        click(R.id.jishi_fanyi);
        assertStarted(FanYiActivity.class, "url", "https://api.jiejing.example/jingdian_ty/h5/fanyi.html");
        click(R.id.shishi_tianqi);
        follow(TianQiActivity.class);
        waitFor(() -> "天气查询失败".equals(toast()));
        click(R.id.fujin_cesuo);
        follow(PoiActivity.class);
        waitFor(() -> "定位失败".equals(toast()));
        click(R.id.search_inputt_lay);
        click(R.id.huobi_duihuan);
        HuiLvActivity h = follow(HuiLvActivity.class);
        h.findViewById(R.id.huilv_btn).performClick();
        // Converting with no amount only shows a toast.
        assertEquals("请输入金额", toast());
        Spinner from = h.findViewById(R.id.huilv_from_sp);
        // The currency list fills in after loading, with ten entries; the selection is made only
        // after that.
        waitFor(() -> from.getCount() == 10);
        from.setSelection(1);
        ((TextView) h.findViewById(R.id.huilv_money_et)).setText("100");
        h.findViewById(R.id.huilv_btn).performClick();
        // With the second currency chosen, 100 gives 710.00, which is a rate of 7.1, and the
        // result has two decimals.
        assertEquals("710.00", ((TextView) h.findViewById(R.id.huilv_result_tv)).getText().toString());
    }

    // Shop pages; 1元购 for a non-member after the (absent) reward video; 限行汇总 at once for a member
    @Test
    public void webPagesAndAdGate() throws Exception {
        tab(R.id.tab_gongju_tv);
        click(R.id.eleme_lay);
        assertStarted(X5WebActivity.class, "title", "饿了么");
        click(R.id.meituan_lay);
        assertStarted(X5WebActivity.class, "title", "美团外卖");
        click(R.id.yiyuan_lay);
        // A non-member sees this toast before the 1元购 page opens.
        assertEquals("视频结束即可享受优惠", toast());
        assertStarted(X5WebActivity.class, "title", "1元购");
        SharePManager.setCachedUserid("t4-tools");
        backend.setMember("t4-tools", "2099-01-01", 2);
        // Leaving the tools tab and coming back makes the screen re-read membership, which the
        // wait on the cached flag then confirms.
        click(R.id.tab_shouye_tv);
        click(R.id.tab_gongju_tv);
        waitFor(() -> SharePManager.getCachedVip() == 1);
        click(R.id.xianxing_lay);
        CityDateActivity rules = follow(CityDateActivity.class);
        assertEquals("视频结束即可享受优惠", toast());
        ListView list = rules.findViewById(R.id.xianxing_list);
        // The rules list is filled asynchronously and must reach eight entries.
        waitFor(() -> list.getCount() == 8);
    }

    // Load-more footer states: 20 海外 spots, 22 after load more, end footer, refresh, VR page
    @Test
    public void overseasGrid() throws Exception {
        tab(R.id.tab_gongju_tv);
        RecyclerView grid = main.findViewById(R.id.city_third_list);
        // The adapter counts the footer as an item: 21 means 20 spots plus the footer, and 23
        // means 22 spots after loading more.
        waitFor(() -> grid.getAdapter().getItemCount() == 21 && grid.getChildCount() > 0);
        grid.scrollBy(0, 20000);
        waitFor(() -> grid.getAdapter().getItemCount() == 23);
        // Scrolling up a little and back to the end sets off another load, which finds nothing
        // more and switches the footer to its end text.
        grid.scrollBy(0, -100);
        grid.scrollBy(0, 20000);
        waitFor(() -> "没有更多数据了".equals(footer(grid)));
        SwipeRefreshLayout refresh = main.findViewById(R.id.city_trefresh_layout);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection and invoked the way a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The refreshing flag is set first so that the wait below can see the screen clear it once
        // the reload is done.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh must reset the grid to its first page, 20 spots plus the footer.
        waitFor(() -> !refresh.isRefreshing() && grid.getAdapter().getItemCount() == 21);
        waitFor(() -> "上拉加载更多".equals(footer(grid)));
        grid.scrollToPosition(0);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertStarted(VRH5Activity.class, "title", "埃菲尔铁塔");
    }

    private static String footer(RecyclerView grid) {
        // The footer is always the last adapter item.
        int last = grid.getAdapter().getItemCount() - 1;
        grid.scrollToPosition(last);
        RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(last);
        // null is returned while the footer is not yet laid out, so that the callers' waitFor
        // checks again.
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.load_more_tv)).getText().toString();
    }
}
