/*
 * Shows a two-column grid of items loaded page by page from a remote list endpoint, plus a keyword
 * place search whose results appear in a separate list panel. initView builds the search list and
 * requests the first page with empty content. The grid's layout manager, adapter and scroll
 * listener are only created once that first non-empty page arrives. Scrolling to the last item at
 * rest asks for the next page, using the shared fields current, loadingState and allDataSize.
 * Tapping a grid item or a search result checks the cached login and membership state before
 * opening JiejingActivity with the chosen coordinates.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.adapter.HomeCeSAdapter;
import com.rentevan.jiejing.adapter.SearchJieAdapter;
import com.rentevan.jiejing.bean.JiejingBean;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click handler for the search and back buttons and as listener for the asynchronous POI
 * searches started in getPoi.
 */
public class CeShiActivity extends AppCompatActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    private RecyclerView mView;
    private ImageView fanhuiIv;
    private ImageView searchIv;
    private EditText searchEt;
    private Activity activity;
    private Button searchBtn;
    private ListView searchRview;
    private PoiSearch poisearch;
    private List<PoiItem> resultData;
    private SearchJieAdapter jieAdapter;
    private LinearLayout searchLay;

    /**
     * Footer view added under the search results list at most once, on the first successful
     * search.
     */
    private View footView;

    /**
     * Grid rows from every page received so far, in arrival order; the grid adapter, item clicks
     * and likes all index into this same list.
     */
    private List<JiejingBean> dataList = new ArrayList<>();
    /**
     * 1-based page number sent as "page"; it is increased before each load-more request.
     */
    private int current = 1;
    /**
     * 0 when no page load is pending, 1 while one is.
     */
    private int loadingState;
    StaggeredGridLayoutManager mLayoutManager;
    /**
     * Static and starting at 99999, so until a page shorter than 20 rows arrives, the total is
     * treated as unknown and further pages stay allowed.
     */
    public static int allDataSize = 99999;
    HomeCeSAdapter loadMoreWrapperAdapter;
    /**
     * Content sent with load-more requests; it is only ever reset to empty in this class, so the
     * grid always pages through unfiltered content.
     */
    private String searchStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi);
        AppUtil.setBarTextColor(this, true);
        // Must be set before initView, which uses it to inflate the footer and build the adapters.
        activity = this;
        initView();
    }

    private void initView() {
        mView = findViewById(R.id.home_list);
        fanhuiIv = findViewById(R.id.back_iv);
        searchEt = findViewById(R.id.search_edittext);
        searchIv = findViewById(R.id.search_homeiv);
        searchBtn = findViewById(R.id.search_home_btn);
        searchRview = findViewById(R.id.search_view);
        searchLay = findViewById(R.id.search_lay);


        footView = LayoutInflater.from(activity).inflate(R.layout.layout_footer, null);

        searchIv.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        fanhuiIv.setOnClickListener(this);

        // Must run before setEditListener, because the text watcher clears resultData, which is
        // created here.
        setViewData();

        // First page with empty content; from = 1 makes the answer build the grid rather than
        // append to it.
        getGridData(1, "");

        setEditListener();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_home_btn:
            case R.id.search_homeiv://搜索按钮
                // The Button and the ImageView share this branch, so both start the same keyword
                // search.
                if (ExampleUtil.isEmpty(searchEt.getText().toString())) {
                    ToastHelper.showCenter(activity, "请输入搜索内容");
                } else {
                    getPoi(searchEt.getText().toString());
                }
                break;
        }
    }

    private void setEditListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field hides the search button and the results panel and empties the
                // result list, so the next search starts from nothing.
                if (s.toString().length() == 0) {
                    searchBtn.setVisibility(View.GONE);
                    searchLay.setVisibility(View.GONE);

                    searchStr = "";
                    resultData.clear();
                } else {
                    searchBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key event starts a search. IME actions that arrive with a null
                // event return false and are left to the default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (ExampleUtil.isEmpty(searchEt.getText().toString())) {
                        ToastHelper.showCenter(activity, "请输入搜索内容");
                    } else {
                        getPoi(searchEt.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }


    private void setManager() {
        // Two columns laid out vertically; staggered, so items of different heights do not need to
        // line up.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mView.setLayoutManager(mLayoutManager);
        // The adapter holds dataList itself, so later addAll calls only need a notify call rather
        // than a new adapter.
        loadMoreWrapperAdapter = new HomeCeSAdapter(activity, dataList);
        mView.setAdapter(loadMoreWrapperAdapter);
        loadMoreWrapperAdapter.setOnItemClick(new HomeCeSAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // Access is gated in order: no cached user id sends the user to login; a cached
                // VIP value of 0 sends the user to VipActivity; only otherwise is the street view
                // opened.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    ToastHelper.showCenter(activity, "登录之后可以查看");
                    toIntent(VideoLoginActivity.class);
                } else {
                    if (SharePManager.getCachedVip() == 0) {
                        ToastHelper.showCenter(activity, "开通会员后可查看");
                        CeShiActivity.this.toIntent(VipActivity.class);
                    } else {
                        // Longitude travels under "jingd" and latitude under "weid", taken from
                        // the tapped grid row.
                        Intent intent = new Intent(activity, JiejingActivity.class);
                        intent.putExtra("jingd", dataList.get(position).getLongitude());
                        intent.putExtra("weid", dataList.get(position).getLatitude());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onZanClick(int position) {
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    toIntent(VideoLoginActivity.class);
                    ToastHelper.showCenter(activity, "登录之后可以点赞哦！");
                } else {
                    saveJingd(position);
                }
            }
        });
        initRecyclerViewListener();
    }

    private void initRecyclerViewListener() {
        // Gap handling is turned off. Span assignments are therefore invalidated by hand on each
        // scroll state change so items are laid out again.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Highest last-visible position seen by this listener. It only ever grows, so it holds
            // the furthest item reached.
            int lastVisiblePosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mLayoutManager.invalidateSpanAssignments();
                // For example, with 19 items and lastVisiblePosition 18, 18 + 1 equals 19, so
                // coming to rest on the last item triggers a load.
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && ((lastVisiblePosition + 1) == loadMoreWrapperAdapter.getItemCount())) {
                    // loadingState gates the request so that at most one page load runs at a time;
                    // it is set back to 0 when that page's answer arrives.
                    if (loadingState == 0) {
                        loadingState = 1;
                        // The page number moves ahead before the check below, even when no request
                        // follows.
                        current++;
                        // Once dataList reaches allDataSize, no request is sent and loadingState
                        // stays 1, so later idle scrolls send none either.
                        if (allDataSize != dataList.size()) {
                            getGridData(2, searchStr);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A staggered grid reports one last-visible position per span, so the largest of
                // them is kept.
                int[] positions = mLayoutManager.findLastVisibleItemPositions(null);
                for (int position : positions) {
                    if (position > lastVisiblePosition) {
                        lastVisiblePosition = position;
                    }
                }
            }
        });
    }

    /**
     * 按关键字搜索POI
     *
     * @param city 搜索关键字
     */
    private void getPoi(String city) {
        // Keyword search with empty category and empty city, so the place search is not narrowed
        // by either.
        PoiSearch.Query query = new PoiSearch.Query(city, "", "");
        query.setPageSize(10); // 设置每页最多返回多少条poiItem
        query.setPageNum(0);// 设置查询页码

        // A new PoiSearch is built for each query; the answer comes back asynchronously to
        // onPoiSearched on this activity.
        poisearch = new PoiSearch(this, query);
        poisearch.setOnPoiSearchListener(this);
        poisearch.searchPOIAsyn();
    }


    private void setViewData() {
        // resultData is the same list given to SearchJieAdapter, so it is filled in place and then
        // the adapter is notified.
        resultData = new ArrayList<>();
        jieAdapter = new SearchJieAdapter(activity);
        jieAdapter.setData(resultData);
        searchRview.setAdapter(jieAdapter);

        searchRview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same login-then-VIP gate as the grid items, applied to a tapped place result.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    ToastHelper.showCenter(activity, "登录之后可以查看");
                    toIntent(VideoLoginActivity.class);
                } else {
                    if (SharePManager.getCachedVip() == 0) {
                        ToastHelper.showCenter(activity, "开通会员后可查看");
                        CeShiActivity.this.toIntent(VipActivity.class);
                    } else {
                        Intent intent = new Intent(activity, JiejingActivity.class);
                        // Place coordinates are passed as strings under the same two keys the grid
                        // uses.
                        intent.putExtra("jingd", String.valueOf(resultData.get(position).getLatLonPoint().getLongitude()));
                        intent.putExtra("weid", String.valueOf(resultData.get(position).getLatLonPoint().getLatitude()));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Any other code, or an empty POI list, shows "no results" and leaves the
        // previous results unchanged.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 搜索poi的结果
            if (poiResult != null && poiResult.getPois().size() > 0) {
                // Each successful search replaces the previous results instead of adding to them.
                resultData.clear();
                ArrayList<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                resultData.addAll(poiItems);

                if (resultData != null && !resultData.isEmpty()) {
                    searchLay.setVisibility(View.VISIBLE);
                    // One footer, not selectable, so a tap on it opens nothing.
                    if (searchRview.getFooterViewsCount() == 0) {
                        searchRview.addFooterView(footView, null, false);
                    }
                }

                // The adapter shares resultData, so this refresh is enough to show the new items.
                jieAdapter.notifyDataSetChanged();

            } else {
                ToastHelper.showCenterToast("无搜索结果");
            }
        } else {
            ToastHelper.showCenterToast("无搜索结果");
        }
    }

    /**
     * Opens the given activity from this one with no extras.
     */
    private void toIntent(Class cls) {
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }

    /**
     * 获取网络数据
     *
     * @param from 1为首次加载，2为加载更多
     */
    private void getGridData(final int from, final String searchStr) {
        // Request body: user id, content, a fixed 20 rows per page, the current page number, and
        // app version and channel read from string resources.
        final Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("content", searchStr);
        map.put("rows", "20");
        map.put("page", String.valueOf(current));
        map.put("versions", activity.getResources().getString(R.string.update_version));
        map.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager manager = new RxManager();
        RetrofitManagers requestManager = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before each request here.
        requestManager.setHEADER_URL("https://api.example/jingdian_ty/");
        manager.addObserver(requestManager.doRequest(requestManager.getRequestService().getListHome(map),
                new RxObserverListener<List<JiejingBean>>() {
                    @Override
                    public void onSuccess(List<JiejingBean> jiejingBeans) {
                        // An empty or null page changes nothing, neither the list nor allDataSize.
                        if (jiejingBeans != null && !jiejingBeans.isEmpty()) {
                            // A page shorter than 20 rows is taken as the last one, and the exact
                            // total is derived from it. For example, on page 3 with 7 rows,
                            // allDataSize = 20 × 2 + 7 = 47.
                            if (jiejingBeans.size() < 20) {
                                allDataSize = 20 * (current - 1) + jiejingBeans.size();
                            }
                            dataList.addAll(jiejingBeans);
                            // The first load creates the layout manager, adapter and scroll
                            // listener. Later loads reuse them.
                            if (from == 1) {
                                setManager();
                            } else {
                                // Only the new rows are announced. For example, after 40 rows a
                                // page of 20 inserts the range starting at 40 with count 20.
                                loadMoreWrapperAdapter.notifyItemRangeInserted(dataList.size() - jiejingBeans.size(), jiejingBeans.size());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // Clearing the flag here lets the scroll listener ask for the next page.
                        loadingState = 0;
                    }
                }
        ));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back from login or the VIP page refreshes
        // the cached membership that the click handlers check.
        if (!ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
            getIsVip();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide's whole memory cache is cleared. At every level, Glide is
        // also asked to trim for that level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(CeShiActivity.this).clearMemory();
        }
        Glide.get(CeShiActivity.this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(CeShiActivity.this).clearMemory();
    }

    private void getIsVip() {
        Map<String, String> map = new HashMap<>();
        // Same user, channel and version fields as the list request, without paging.
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers requestManager = RetrofitManagers.getInstance();
        requestManager.setHEADER_URL("https://api.example/jingdian_ty/");
        manager.addObserver(requestManager.doRequest(requestManager.getRequestService().isVip(map),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean vipBean) {
                        // The membership flag, end time and member type are cached together so
                        // later screens read a consistent set.
                        if (vipBean != null) {
                            SharePManager.setCachedVip(vipBean.getIs_member());
                            SharePManager.setCACHED_VIP_END(vipBean.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(vipBean.getMember_type());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {

                    }
                }
        ));

    }

    /***
     * 点赞或取消点赞
     */
    private void saveJingd(final int index) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        // The row's uuid is read from dataList using the position captured at tap time.
        map.put("id_jiejing", dataList.get(index).getUuid());
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager manager = new RxManager();
        RetrofitManagers requestManager = RetrofitManagers.getInstance();
        requestManager.setHEADER_URL("https://api.example/jingdian_ty/");
        manager.addObserver(requestManager.doRequest(requestManager.getRequestService().zanJingd(map),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // The row is only updated when the reported status equals "1001"; any
                        // other status leaves the row as it was.
                        if ("1001".equals(errorBean.getStatus())) {
                            // The local flag decides the direction. A flag of 0 becomes a like,
                            // count + 1; otherwise it is an unlike. For example, a count of 5 with
                            // flag 1 becomes 4 with flag 0.
                            if (dataList.get(index).getIs_shoucang() == 0) {
                                ToastHelper.showCenterToast("点赞成功");
                                int zan = dataList.get(index).getZan_count();
                                dataList.get(index).setIs_shoucang(1);
                                dataList.get(index).setZan_count(zan + 1);
                            } else {
                                ToastHelper.showCenterToast("取消成功");
                                int zan = dataList.get(index).getZan_count();
                                // The count never goes below 0 on an unlike.
                                if (zan > 0) {
                                    dataList.get(index).setZan_count(zan - 1);
                                } else {
                                    dataList.get(index).setZan_count(0);
                                }

                                dataList.get(index).setIs_shoucang(0);
                            }

                            // Only the changed row is redrawn, at the same position that was read
                            // above.
                            loadMoreWrapperAdapter.notifyItemChanged(index);
                        }
                    }

                }
        ));


    }

}
