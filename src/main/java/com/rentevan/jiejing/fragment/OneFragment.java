/*
 * Shows the sights home screen: a search box, a city picker, and a pull-to-refresh, paged list of
 * sights whose header holds a banner carousel and an auto-scrolling horizontal strip of hot
 * cities. Once the host activity exists, initView binds the views. It then either starts a
 * location client, whose callback derives a province name and builds the list through setData, or
 * builds the list at once from the cached or default city. Paging in getJingdianData and
 * whole-list reloads in isHavaData both read the shared fields current, cityId, cityName and
 * jingDianName, which the search box, the city picker result and the location callback rewrite.
 * Hiding or pausing the fragment stops the strip's scroll runnable, and showing it again restarts
 * the runnable and refreshes the cached member status.
 */
package com.rentevan.jiejing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.BannerH5Activity;
import com.rentevan.jiejing.activity.JingDianActivity;
import com.rentevan.jiejing.activity.MainActivity;
import com.rentevan.jiejing.activity.ProviceActivity;
import com.rentevan.jiejing.activity.VRH5Activity;
import com.rentevan.jiejing.activity.VideoLoginActivity;
import com.rentevan.jiejing.activity.X5WebActivity;
import com.rentevan.jiejing.adapter.MyFirstAdapter;
import com.rentevan.jiejing.adapter.SYRemenAdapter;
import com.rentevan.jiejing.base.ScreenTools;
import com.rentevan.jiejing.bean.BannerBean;
import com.rentevan.jiejing.bean.HotCity;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.KeybordS;
import com.rentevan.jiejing.utils.commonutil.LogUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;
import com.rentevan.jiejing.view.mybanner.BannerEntry;
import com.rentevan.jiejing.view.mybanner.BannerView;
import com.rentevan.jiejing.view.mybanner.CardPageTransformer;
import com.rentevan.jiejing.view.mybanner.PointIndicatorView;
import com.rentevan.jiejing.view.mybanner.TitleImageBannerEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 景点主页
 */

public class OneFragment extends Fragment implements View.OnClickListener, AMapLocationListener {

    /**
     * Lazily filled by getInstance; nothing else in this class assigns it.
     */
    public static OneFragment instance;
    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static OneFragment getInstance() {
        if (instance == null) {
            instance = new OneFragment();
        }
        return instance;
    }

    /**
     * Host activity captured in onActivityCreated; every view lookup, intent and resource read
     * below goes through it, so no method that uses it may run before initView.
     */
    private Activity activity;
    //1、搜索页面
    private ImageView searchIv;
    private EditText searchEt;
    private Button searchBtn;
    //2、城市的选择
    private LinearLayout weiLay;
    private TextView tvProvince;

    /**
     * Pull-to-refresh list of sights; headView is added to it as a header in setAdapter.
     */
    private XRecyclerView mView;
    private MyFirstAdapter wrapperAdapter;

    /**
     * Backs wrapperAdapter, which is constructed with this list object; setData replaces both
     * together, while refresh, paging, search and favourites change it in place and then notify
     * the adapter.
     */
    private List<VRBean> dataList;
    /**
     * Page number sent as "page": 1 after a refresh, a city change or a successful isHavaData,
     * raised before each load-more and lowered again when that load-more fails.
     */
    private int current=1;
    //3、热门的地标
    private View headView;
    private RelativeLayout bannerLay;
    private BannerView vp_view_pager;
    private PointIndicatorView indicatorView;
    private RecyclerView hotView;
    private List<HotCity> hotData;
    private LinearLayoutManager layoutManager;
    /**
     * No-argument Handler, so it runs scrollRunnable on the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler =new Handler();

    /**
     * Scrolls the hot list 3 px every 10 ms, about 300 px a second, and posts itself again, so it
     * runs until removed. Every postDelayed of this runnable starts its own repeating chain;
     * onPause and hiding remove all pending copies at once.
     */
    Runnable scrollRunnable=new Runnable() {
        @Override
        public void run() {
            hotView.scrollBy(3, 0);
            mHandler.postDelayed(scrollRunnable, 10);
        }
    };
    /**
     * Sent as name_city and shown in tvProvince; it stays empty until location or the picker sets
     * it, and setData falls back to a default when it is empty.
     */
    private String cityName ="";
    /**
     * Set only from the city picker's result, so requests send an empty id_city until a city is
     * picked.
     */
    private String cityId ="";
    /**
     * Search keyword sent as jingdian_name; it is cleared when the box is emptied, a city is
     * picked, a location fix arrives, or a search finds nothing.
     */
    private String jingDianName ="";

    /**
     * Position from a successful location fix, null without one; the adapter receives it at
     * construction and it is the start point of routes.
     */
    private LatLng latLng;
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * POI name of the same location fix, used as the label of the route's start point.
     */
    private String address ="";


    /**
     * Only inflates the layout; the child views are looked up later in initView through the
     * activity, which relies on this view already being in the activity's hierarchy by then.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.afragment_first, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity =getActivity();
        // Without a host activity nothing is bound and no request is made.
        if (activity!=null){
            initView();
        }
    }

    private void  initView(){
        searchIv=activity.findViewById(R.id.one_search_iv);
        searchEt =activity.findViewById(R.id.one_search_jingdian_et);
        searchBtn =activity.findViewById(R.id.one_search_jingd_btn);
        weiLay =activity.findViewById(R.id.one_weizhi_lay);
        tvProvince =activity.findViewById(R.id.one_shouye_weizhi_tv);
        mView =activity.findViewById(R.id.one_one_cityf_list);

        // Inflated with no parent, so the header stays detached until setAdapter adds it to the
        // list.
        headView= LayoutInflater.from(activity).inflate(R.layout.one_lay_headview, null);
        vp_view_pager=headView.findViewById(R.id.one_vp_view_pager);
        bannerLay =headView.findViewById(R.id.one_banner_lay);
        indicatorView =headView.findViewById(R.id.one_biv_indicator);
        hotView =headView.findViewById(R.id.one_remendi_view);
        TextView more =headView.findViewById(R.id.one_shoye_more_tv);

        weiLay.setOnClickListener(this);
        searchIv.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        more.setOnClickListener(this);
        setEditListener();
        // With location services on, the list waits for the first location callback (init, then
        // onLocationChanged, then setData); with them off, it is built now from the cached or
        // default city.
        if (AppUtil.isLocServiceEnable(activity)){
            init();
            LogUtil.log("开启定位服务");
        }else {
            setData();
            LogUtil.log("关闭定位服务");
        }

        // The strip's layout manager must be in place before setHotData gives it an adapter; the
        // hot cities and the banner load while the location request is still pending.
        setGLayoutManager();
        getHotData();
        getBannerData();
    }

    /**
     * Builds a fresh dataList and its adapter and header, then starts the first page, so a search,
     * refresh or new city works even when that page is empty or fails.
     */
    private void setData() {
        // With no city known, a default name is shown and also written to the user-city cache.
        if (ExampleUtil.isEmpty(cityName)){
            cityName ="北京";
            SharePManager.setCache_UserCity("北京");
        }
        tvProvince.setText(cityName);
        // A new list object means a new adapter, so setAdapter must follow this line.
        dataList =new ArrayList<>();
        setAdapter();
        getJingdianData(0);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mView.setLayoutManager(linearLayoutManager);
        mView.setRefreshProgressStyle(22);
        mView.setLoadingMoreProgressStyle(7);
        mView.setArrowImageView(R.mipmap.iconfont_downgrey);
        mView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Empties the list and resets the page so that page 1 of the current city and keyword
            // replaces the old rows.
            @Override
            public void onRefresh() {
                dataList.clear();
                current=1;
                wrapperAdapter.notifyDataSetChanged();
                getJingdianData(1);
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request and given back if the request
                // fails.
                current++;
                getJingdianData(2);
            }
        });
    }
    //添加适配器
    private void setAdapter() {
        // The adapter receives latLng as it is at this moment, which is null when setData runs
        // without a location fix.
        wrapperAdapter =new MyFirstAdapter(activity, dataList, latLng, 1);
        mView.setAdapter(wrapperAdapter);
        // The banner and hot-city header is attached only here, before the first page of sights
        // arrives.
        mView.addHeaderView(headView);

        wrapperAdapter.setOnItemClick(new MyFirstAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // A row tap opens the VR page with the sight's URL and name.
                toVr(dataList.get(position).getJingdian_url(),
                        dataList.get(position).getJingdian_name());
            }

            @Override
            public void onDHangClick(int position) {
                String name =dataList.get(position).getJingdian_name();

                // The route runs from the device's fix (address, latLng) to this row's
                // coordinates, with no waypoints, as a driving route page.
                LatLng latLng1=new LatLng(dataList.get(position).getLatitude(), dataList.get(position).getLongitude());

                AmapNaviParams naviParams = new AmapNaviParams(new Poi(address, latLng, ""),
                        null, new Poi(name, latLng1, ""), AmapNaviType.DRIVER, AmapPageType.ROUTE);
                naviParams.setScaleAutoChangeEnable(activity, true);
                naviParams.setUseInnerVoice(true);
                AmapNaviPage.getInstance().showRouteActivity(activity, naviParams, null);
            }

            @Override
            public void onSaveClick(int position) {
                // Favouriting needs a user id; with none cached, the login screen opens instead.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())){
                    Intent intent =new Intent(activity, VideoLoginActivity.class);
                    startActivity(intent);
                }else {
                    saveJingd(position);
                }
            }
        });
    }
    /**
     * 热门景点
     */
    private void getHotData() {
        // 创建一个Map
        Map<String, String> params = new HashMap<>();
        // Only the version and channel strings are sent; the hot list does not depend on city or
        // user.
        params.put("versions", activity.getResources().getString(R.string.update_version));
        params.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // RetrofitManagers is a shared instance, so every request in this class sets the base URL
        // again just before building its call.
        retrofitManagers.setHEADER_URL("https://api.scenic.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getHotCity(params),
                new RxObserverListener<List<HotCity>>() {
                    @Override
                    public void onSuccess(List<HotCity> data) {
                        //首页热门列表
                        if (data !=null){
                            hotData =data;
                            setHotData();
                        }
                    }
                    @Override
                    public void onStatus(ErrorBean errorBean) {
                    }
                }));
    }
    private void setGLayoutManager() {
        // Horizontal layout; the strip is moved by scrollBy from scrollRunnable.
        layoutManager =new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        hotView.setLayoutManager(layoutManager);
        hotView.setItemAnimator(null);
        hotView.setNestedScrollingEnabled(false);
        hotView.setHasFixedSize(true);
        hotView.setFocusable(false);
    }
    private void setHotData() {
        // Replaces the strip's adapter with one built from the new hotData.
        SYRemenAdapter hotAdapter =new SYRemenAdapter(activity,hotData);
        hotView.setAdapter(hotAdapter);
        // Starts one scroll chain; onPause, hiding and setHotLay remove it.
        mHandler.postDelayed(scrollRunnable, 10);
        hotAdapter.setOnItemClick(new SYRemenAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent =new Intent(activity, JingDianActivity.class);
                // A hot-city tap opens the sights screen for that city's uuid and name.
                intent.putExtra("uuid", hotData.get(position).getUuid());
                intent.putExtra("name", hotData.get(position).getCity_name());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the strip's scrolling while the fragment is not in the foreground.
        mHandler.removeCallbacks(scrollRunnable);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client exists only when init ran, that is, when location services were on.
        if (mlocationClient!=null){
            mlocationClient.onDestroy();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onHiddenChanged is not called on resume, so the shown-state work is replayed here when
        // the fragment is visible.
        if (isVisible()){
            onHiddenChanged(false);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            mHandler.removeCallbacks(scrollRunnable);
        }
        // wrapperAdapter is null until setData runs; nothing is refreshed before that.
        if (!hidden&&wrapperAdapter!=null){
            //刷新集合
            getIsVip();
            setHotLay();
            // The favourites flag is reset first, so page 1 is reloaded silently (mark 2) once per
            // time the flag is set.
            if ("1".equals(SharePManager.getCome_ShouCang())){
                SharePManager.setCome_ShouCang("0");
                isHavaData(2);
            }
        }
    }

    /**
     * Fetches the hot list again only to decide whether to restart scrolling; the data is dropped
     * and the strip's adapter is left as it is.
     */
    private void setHotLay(){
        // 创建一个Map
        Map<String, String> params = new HashMap<>();
        params.put("versions", activity.getResources().getString(R.string.update_version));
        params.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.scenic.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getHotCity(params),
                new RxObserverListener<List<HotCity>>() {
                    @Override
                    public void onSuccess(List<HotCity> data) {
                        //首页热门列表
                        if (data !=null&&!data.isEmpty()){
                            // Removing before posting leaves exactly one scroll chain running.
                            mHandler.removeCallbacks(scrollRunnable);
                            mHandler.postDelayed(scrollRunnable, 10);
                        }
                    }
                    @Override
                    public void onStatus(ErrorBean errorBean) {
                    }
                }));
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // The search icon and the search button both run the same search.
        switch (v.getId()){
            case R.id.one_search_iv:
            case R.id.one_search_jingd_btn:
                searchMethod();
                break;
            case R.id.one_weizhi_lay:
                intent =new Intent(activity, ProviceActivity.class);
                // Request code 101 is matched in onActivityResult.
                startActivityForResult(intent,101);
                break;
            case R.id.one_shoye_more_tv:
                MainActivity.is.setCurrent(1);
                break;
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked; the result code is ignored.
        if (requestCode==101&&data!=null){
            jingDianName ="";
            cityName =data.getStringExtra("name");
            cityId =data.getStringExtra("uuid");
            tvProvince.setText(cityName);
              //下拉刷新
            current=1;
            // Before setData (location pending) there is no list yet; setData loads it then.
            if (wrapperAdapter!=null){
                // With the page back at 1, the old rows are dropped and the list's refresh is
                // triggered for the new city.
                dataList.clear();
                wrapperAdapter.notifyDataSetChanged();
                mView.refresh();
            }
            // Emptying the box fires onTextChanged, which hides the search button and clears
            // jingDianName.
            searchEt.setText("");
        }
    }
    /**
     * 获取Banner数据
     */
    private void getBannerData() {
        // 创建一个Map
        Map<String, String> params = new HashMap<>();
        // The banner also depends only on the version and channel strings.
        params.put("versions", activity.getResources().getString(R.string.update_version));
        params.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.scenic.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getBanner(params),
                new RxObserverListener<List<BannerBean>>() {
                    @Override
                    public void onSuccess(List<BannerBean> data) {
                        if (data !=null&&!data.isEmpty()){
                            bannerLay.setVisibility(View.VISIBLE);
                            // One indicator dot for each banner, wired to the pager before the
                            // entries are set.
                            indicatorView.setTotalPage(data.size());
                            vp_view_pager.setIndicatorView(indicatorView);
                            setGallery(data);
                        }else {
                            bannerLay.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // Status 1001 keeps the banner area shown; any other status hides it.
                        if ("1001".equals(errorBean.getStatus())){
                            bannerLay.setVisibility(View.VISIBLE);
                        }else {
                            bannerLay.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    /**
     * 设置轮播图
     */
    public void setGallery(List<BannerBean> bannerData) {
        // Entries keep the index order of bannerData, so the click position below reads the
        // matching bean.
        List<TitleImageBannerEntry> entries = setBannerData(bannerData);
        vp_view_pager.setPageTransformer(true, new CardPageTransformer());
        vp_view_pager.setEntries(entries);
        vp_view_pager.setOnPageClickListener(new BannerView.OnPageClickListener() {
            // Banner type "1" opens the VR page, "2" X5WebActivity, "3" BannerH5Activity, each
            // with title and URL; any other type, null included, only shows a toast.
            @Override
            public void onPageClick(BannerEntry item, int position) {
                 Intent intent;
                String bannerType =bannerData.get(position).getBanner_type();

                if ("1".equals(bannerType)){ //VR
                    toVr(bannerData.get(position).getContent_url(),
                            bannerData.get(position).getTitle());
                }else if ("2".equals(bannerType)) {
                    intent =new Intent(activity, X5WebActivity.class);
                    intent.putExtra("title",bannerData.get(position).getTitle());
                    intent.putExtra("url",bannerData.get(position).getContent_url());
                    startActivity(intent);
                }else if ("3".equals(bannerType)){
                    intent =new Intent(activity, BannerH5Activity.class);
                    intent.putExtra("title",bannerData.get(position).getTitle());
                    intent.putExtra("url",bannerData.get(position).getContent_url());
                    startActivity(intent);
                }else {
                    ToastHelper.showCenterToast("暂无景点信息");
                }

            }
        });
    }

    private void toVr(String url,String title){
        Intent intent =new Intent(activity, VRH5Activity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }
    /**
     * One title-and-image entry per bean, at the same index.
     */
    private List<TitleImageBannerEntry> setBannerData(List<BannerBean> list) {
        List<TitleImageBannerEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(new TitleImageBannerEntry(activity, list.get(i).getTitle(), list.get(i).getLitpic()));
        }
        return entries;
    }
    /**
     * 城市下面的景点列表
     */
    private void getJingdianData(final int mark) {
        // Mark 0 is the first load, 1 a pull-to-refresh, 2 a load-more; the mark decides which
        // indicator is closed and how the adapter is notified.
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        // 20 rows per page, filtered by city id, city name and keyword.
        params.put("page", String.valueOf(current));
        params.put("rows", "20");
        params.put("id_city", cityId);
        params.put("name_city", cityName);
        params.put("jingdian_name", jingDianName);
        params.put("versions", activity.getResources().getString(R.string.update_version));
        params.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.scenic.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getListJing(params),
                new RxObserverListener<List<VRBean>>() {
                    @Override
                    public void onSuccess(List<VRBean> data) {
                        if (data!=null&&!data.isEmpty()){
                            // Rows are appended for every mark; for example, with 40 rows loaded
                            // and a 20-row page, the list grows to 60 and the insert range is 40
                            // to 59.
                            dataList.addAll(data);
                            if (mark==0){
                                wrapperAdapter.notifyDataSetChanged();
                            }else if (mark==1){
                                mView.refreshComplete();
                                wrapperAdapter.notifyDataSetChanged();
                            }else if (mark==2){
                                mView.loadMoreComplete();
                                // The page just appended: its first position and its row count.
                                wrapperAdapter.notifyItemRangeInserted(dataList.size()-data.size(), data.size());
                            }
                        }else {
                            // A null or empty page marks the list as having no more pages.
                            mView.setNoMore(true);
                        }
                    }

                    // Also reached from onStatus below, so a failed load-more steps current back
                    // in one place.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed refresh or load-more closes its indicator; the failed page is
                        // asked for again by the next load-more.
                        if (mark==1){
                            mView.refreshComplete();
                        }else if (mark==2){
                            current--;
                            mView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // Every answer ends a refresh. Status 1002 also ends paging; any other
                        // status but 1001 fails a load-more as a network error does.
                        if (mark==1){
                            mView.refreshComplete();
                        }
                        if ("1002".equals(errorBean.getStatus())) {
                            mView.setNoMore(true);
                        }else if (mark==2&&!"1001".equals(errorBean.getStatus())){
                            // Calls this observer's own onError, which undoes the page step and
                            // closes the load-more indicator.
                            onError(new Exception(errorBean.getMessage()));
                        }
                    }
                }));
    }
    //输入长度监听
    private void setEditListener() {
        // Shows the search button only while the box holds text.
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box also drops the keyword, so later paging no longer filters by
                // it.
                if (s.toString().length()==0){
                    searchBtn.setVisibility(View.GONE);
                    jingDianName ="";
                }else{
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
                // The IME send action or an Enter key event runs the search and consumes the
                // event; any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchMethod();
                    return true;
                }
                return false;
            }
        });
    }

    private void searchMethod(){
        // Closes the keyboard and, on devices with a navigation bar, hides the bottom UI before
        // searching.
        KeybordS.closeKeybord(searchEt,activity);
        if(ScreenTools.hasNavBar(activity)){
            ScreenTools.hideBottomUIMenu(activity);
        }
        // Blank text clears the keyword; otherwise the text is used unchanged.
        if (ExampleUtil.isEmpty(searchEt.getText().toString())){
            jingDianName ="";
        }else {
            jingDianName = searchEt.getText().toString();
        }
        // Mark 1 replaces the list with page 1 and shows a toast when nothing matches.
        isHavaData(1);
    }

    /**
     * Writes the member flag, end time and member type from the answer into SharePManager's cache;
     * a null answer or a failure leaves the cache as it was.
     */
    private void getIsVip() {
        // 创建一个Map
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));
        LogUtil.log(params.toString());
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.scenic.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isVip(params),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean data) {
                        if (data!=null){
                            SharePManager.setCachedVip(data.getIs_member());
                            SharePManager.setCACHED_VIP_END(data.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(data.getMember_type());
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                    }
                }));
    }

    //初始化定位监听
    private void init() {
        //初始化client
        mlocationClient = new AMapLocationClient(activity);
        // High-accuracy mode with a 2000 ms interval; the first callback to onLocationChanged
        // stops the client.
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        //开始定位
        mlocationClient.startLocation();
    }

    /**
     * Each of the three branches stops the client and then calls setData, which rebuilds the list
     * and its adapter.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // The province name, not the city, becomes cityName; the city goes only to the
                    // user-city cache.
                    cityName =amapLocation.getProvince();
                    latLng =new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    address =amapLocation.getPoiName();
                    if (!ExampleUtil.isEmpty(amapLocation.getCity())){
                        SharePManager.setCache_UserCity(amapLocation.getCity());
                    }
                    // Every callback stops the client, so the list is set up once.
                    mlocationClient. stopLocation();
                    // A name containing 省 or 市 loses its last character (广东省 becomes 广东); any
                    // other name of two or more characters keeps its first two (内蒙古自治区 becomes
                    // 内蒙); shorter names stay as they are.
                    if (cityName.contains("省")||cityName.contains("市")){
                        jingDianName ="";
                        cityName =cityName.substring(0, cityName.length() - 1);
                    }else if (cityName.length()>=2){
                        jingDianName ="";
                        cityName =cityName.substring(0, 2);
                    }else {
                        jingDianName ="";
                    }
                    //如果是获取失败，就用保存的缓存；否则用新获取到的缓存。在从缓存中取出来
                    if (ExampleUtil.isEmpty(cityName)){
                        cityName = SharePManager.getCache_UserProvice();
                    }else {
                        if (!cityName.equals(SharePManager.getCache_UserProvice())){
                            SharePManager.setCache_UserProvice(cityName);
                        }
                    }
                    setData();
            } else {
                // Without a fix, cityName is still empty, so setData uses the default city and
                // latLng stays null.
                LogUtil.log("这里是失败");
                mlocationClient.stopLocation();
                setData();
            }
        }else {
            LogUtil.log("这里是null");
            mlocationClient.stopLocation();
            setData();
        }
    }

    /**
     * Replaces the whole list with page 1 for the current city and keyword. Mark 1 is a search and
     * shows a toast when nothing matches; mark 2 is the return from favourites and stays silent.
     */
    private void isHavaData(final int mark){
        // 创建一个Map
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("page", "1");
        params.put("rows", "20");
        params.put("id_city", cityId);
        params.put("name_city", cityName);
        params.put("jingdian_name", jingDianName);
        params.put("versions", activity.getResources().getString(R.string.update_version));
        params.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.scenic.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getListJing(params),
                new RxObserverListener<List<VRBean>>() {
                    @Override
                    public void onSuccess(List<VRBean> data) {
                        // Before setData (location pending) there is no list to show results in.
                        if (wrapperAdapter==null){
                            return;
                        }
                        if (data!=null&&!data.isEmpty()){
                            // A hit restarts paging from page 1 and re-enables load-more.
                            current=1;
                            dataList.clear();
                            dataList.addAll(data);
                            mView.setNoMore(false);
                            wrapperAdapter.notifyDataSetChanged();
                        }else if (mark==1){
                            ToastHelper.showCenterToast("暂未收录该景点，请重新搜索");
                            // No match leaves the shown rows as they are and drops the keyword, so
                            // later paging does not filter by it.
                            jingDianName ="";
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // Status 1002 on a search shows the same "not found" toast; other statuses
                        // and mark 2 are ignored.
                        if ("1002".equals(errorBean.getStatus())&&mark==1) {
                            ToastHelper.showCenterToast("暂未收录该景点，请重新搜索");
                        }
                    }
                }));
    }
    /**
     * Toggles the favourite for one row; the server is sent only the user and sight ids.
     */
    private void saveJingd(final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("id_jingdian", dataList.get(position).getUuid());
        params.put("versions", getString(R.string.update_version));
        params.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.scenic.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().saveJingd(params),
                new RxObserverListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }
                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // On status 1001 the row's flag is flipped locally (0 to 1 as "saved",
                        // otherwise back to 0) with a matching toast, then the whole list is
                        // redrawn.
                        if ("1001".equals(errorBean.getStatus())) {
                            if (dataList.get(position).getIs_shoucang()==0){
                                ToastHelper.showCenterToast("收藏成功");
                                dataList.get(position).setIs_shoucang(1);
                            }else {
                                ToastHelper.showCenterToast("取消收藏");
                                dataList.get(position).setIs_shoucang(0);
                            }
                            wrapperAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }
}
