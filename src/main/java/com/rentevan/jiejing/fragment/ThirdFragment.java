/*
 * Builds a travel-tools screen: a row of shortcut tiles that open other screens or web pages, and
 * a two-column paged grid of list items fetched from the backend. When the host activity is
 * created, views are bound, click handlers are attached, the reward-ad client is created, a
 * one-shot location fix is requested if GPS and the fine-location op allow it, and the translate
 * tile's URL is fetched. Two tiles open their target only after a reward video closes or fails,
 * unless the cached member flag is 1; adType carries which tile was tapped from onClick to
 * toOtherPage. Each time the fragment becomes visible, membership is fetched again and written to
 * the shared cache that onClick reads.
 */
package com.rentevan.jiejing.fragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.CityDateActivity;
import com.rentevan.jiejing.activity.FanYiActivity;
import com.rentevan.jiejing.activity.HuiLvActivity;
import com.rentevan.jiejing.activity.PoiActivity;
import com.rentevan.jiejing.activity.TianQiActivity;
import com.rentevan.jiejing.activity.X5WebActivity;
import com.rentevan.jiejing.adapter.CityMoreAdapter;
import com.rentevan.jiejing.base.MyApp;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.listener.EndlessRecyclerOnScrollListener;
import com.rentevan.jiejing.listener.LoadMoreWrapper;
import com.rentevan.jiejing.utils.ad.IRewardVideoAd;
import com.rentevan.jiejing.utils.ad.TTAdManagerHolder;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.LogUtil;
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
 * The fragment is its own click listener for every tile, its own location listener and the
 * IRewardVideoAd sink whose onAdClose and onError both lead into toOtherPage.
 */
public class ThirdFragment extends Fragment implements View.OnClickListener, AMapLocationListener, IRewardVideoAd {
    private LinearLayout tianqiLay;//天气
    private LinearLayout huobiLay;//汇率
    private LinearLayout fanyiLay;//翻译
    private LinearLayout cesuoLay;//厕所
    private LinearLayout searchLay;//搜索
    private LinearLayout eleLay,yiyuanLay,meituanLay,weihaoLay;
    private RecyclerView mView;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Rows shown by the grid: this list is handed to the adapter, then cleared on pull-to-refresh
     * and appended to by each page response.
     */
    private List<VRBean> dataList=new ArrayList<>();
    /**
     * One-based page number sent as "page"; reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int current = 1;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Set only when the translate query returns a non-empty string; until then toOther passes null
     * as the "url" extra.
     */
    private String fanyiurl;
    private LocationManager lm;

    private TTAdNative mTTAdNative;
    /**
     * Which gated tile started the ad flow: 2 or 3, or 0 once toOtherPage has handled it.
     */
    private int adType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.afragment_third, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        // All setup, including the two network requests and location, runs only when
        // AppUtil.isDismiss returns true for the host activity.
        if (AppUtil.isDismiss(activity)) {
            iniView();
            setListener();
            lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE );
            setMap();
            getShowFY();
        }
    }

    /**
     * android定位判断定位是否打开
     * 我们就可以根据LocationManager中的isProviderEnabled方法来实现用户是否开启GPS定位功能
     * */
    private boolean isGpsAble(LocationManager lm){
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Must run before loadRewardAd; setMap calls it first thing, before the GPS and permission
     * checks, so the ad client exists even when location is skipped.
     */
    private void initRewardAd() {
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
    }
    //加载并播放激励视频，关闭或失败后打开页面
    private void loadRewardAd() {
        AdSlot adSlot = new AdSlot.Builder().setCodeId("945000000").build();
        // Both a load error and the user closing the video lead to toOtherPage, so the gated page
        // still opens when no ad can be shown.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                ThirdFragment.this.onError();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        ThirdFragment.this.onAdClose();
                    }
                });
                // The ad is shown as soon as it loads; onRewardVideoCached does nothing.
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }
    /**
     * Views are looked up through the activity rather than the fragment's own root, so these ids
     * must be unique across the whole activity layout.
     */
    private void iniView() {
        refreshLayout = activity.findViewById(R.id.city_trefresh_layout);
        mView = activity.findViewById(R.id.city_third_list);
        searchLay = activity.findViewById(R.id.search_inputt_lay);
        eleLay = activity.findViewById(R.id.eleme_lay);
        meituanLay = activity.findViewById(R.id.meituan_lay);
        yiyuanLay = activity.findViewById(R.id.yiyuan_lay);
        weihaoLay = activity.findViewById(R.id.xianxing_lay);
        tianqiLay = activity.findViewById(R.id.shishi_tianqi);
        fanyiLay = activity.findViewById(R.id.jishi_fanyi);
        huobiLay = activity.findViewById(R.id.huobi_duihuan);
        cesuoLay = activity.findViewById(R.id.fujin_cesuo);
        // Runs after every view is bound, because setManager uses refreshLayout and mView.
        setManager();
    }

    private void setListener() {
        tianqiLay.setOnClickListener(this);
        huobiLay.setOnClickListener(this);
        fanyiLay.setOnClickListener(this);
        cesuoLay.setOnClickListener(this);
        searchLay.setOnClickListener(this);
        eleLay.setOnClickListener(this);
        meituanLay.setOnClickListener(this);
        yiyuanLay.setOnClickListener(this);
        weihaoLay.setOnClickListener(this);
    }

    /**
     * The weather, translate, exchange-rate and toilet tiles go straight to native screens, the
     * search tile opens the AMap route page, two tiles open web pages directly, and the last two
     * tiles go through the member or reward-video check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shishi_tianqi://天气
                toOther(TianQiActivity.class);
                break;
            case R.id.jishi_fanyi://翻译
                toOther(FanYiActivity.class);
                break;
            case R.id.huobi_duihuan://汇率
                toOther(HuiLvActivity.class);
                break;
            case R.id.fujin_cesuo://厕所
                toOther(PoiActivity.class);
                break;
            case R.id.search_inputt_lay://路线查询
                toOther();
                break;
            case R.id.eleme_lay://饿了么
                toIntent(getString(R.string.eleme_title), "https://fc.ele.me/a/dGIuZWxlLm1lL3dvdy96L2VsZS1hZC9zc3IvbmV3LWRnei0wMS0wNjEw?wh_biz=tm?&es=R0Bpi1GrOytD3FSiAPfS1K5RrUEz0XxP6wbWh%2Fj5LJr2zV5uc%2BxNKzs5baAiDdt0onv6QcvcARY%3D&ali_trackid=2:mm_YOUR_AFFILIATE_PID:1622683039_127_1028497229&e=-s021LR8GRQjKWm4VKpzMdNutO4eqTpLhCTE09LxWnGk88A1HGO4YiLoaXlP9co9xLwdScgr8w3NuRnsJErL8RN90l2gAQLPY6ICaNyEsIBLsfe8sbU68isOPjDBeOGtOHsOspBCONkIBGcE1q6R6Ncq4EVdR39Ky3xFi8aL7Q2ruVwbcOr6V3gPngGLLfhFJDDJZgLzokRPT2QNXgPEUaaPZCCzYGuc2pIRHbZjGuXoiYKf490lxLEcwamu24PVJjsT2GdHm2mjqa75YUrHX06dJCIaGL5vYEOG1IDLML94N0Isw9xFoIjIZeGUeHI18vFUvU0bNMSrHvqjr7UlEgCcMV4CgAlGfLvnWAJqOp5zHj4u20chX0NQ9nrCU38ylD7kppxp7BOxm0VzMQdHS6X3ecSF4pyBeTqgriAq6efmS1NG8uLvG79kAoTanrcVt5IqMpX0IopBXXJYtFn&union_lens=lensId%3AOPT%401622682570%402105de05_4ecf_179cf6b10e0_0415%4001%3BeventPageId%3A20150318020002597");
                break;
            case R.id.meituan_lay://美团
                toIntent(getString(R.string.meituan_title), "https://dpurl.cn/yT5sXGsz");
                break;
            case R.id.yiyuan_lay://1元购
                // adType is set before the branch so toOtherPage knows the target whether it is
                // called directly or later from an ad callback.
                adType = 2;
                // A cached member flag of 1 skips the video. The flag comes from the last getIsVip
                // response, so it can be stale until that request finishes.
                if (SharePManager.getCachedVip()  == 1) {
                    toOtherPage();
                } else {
                    ToastHelper.showCenterToast("视频结束即可享受优惠");
                    loadRewardAd();
                }
                break;
            case R.id.xianxing_lay://限行汇总
                adType = 3;
                if (SharePManager.getCachedVip()  == 1) {
                    toOtherPage();
                } else {
                    ToastHelper.showCenterToast("视频结束即可查询限行政策");
                    loadRewardAd();
                }
                break;
        }
    }

    /**
     * Every screen opened this way gets the translate URL as the "url" extra, not only the
     * translate screen.
     */
    private void toOther(Class cls) {
        Intent intent = new Intent(this.activity, cls);
        intent.putExtra("url",this.fanyiurl);
        startActivity(intent);
    }

    /**
     * Sets up the grid: a two-column layout, the adapter wrapped in LoadMoreWrapper so a footer
     * can show load state, then the pull-to-refresh and scroll-to-end listeners.
     */
    private void setManager() {
        // The first page is requested before the adapter exists; the response callbacks check
        // loadMoreWrapper for null for this reason.
        getGridData();
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        mView.setLayoutManager(manager);
        CityMoreAdapter adapter = new CityMoreAdapter(activity, dataList);
        loadMoreWrapper = new LoadMoreWrapper(adapter);
        mView.setAdapter(loadMoreWrapper);
        // Refresh empties the shared list and restarts at page 1 before fetching, so new rows
        // replace the old ones rather than being added after them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dataList.clear();
                current = 1;
                getGridData();
            }
        });
        // Reaching the end of the list fetches the next page: current goes up first, so for
        // example after the first load a scroll to the bottom requests page 2.
        mView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                current++;
                getGridData();
            }
        });
    }

    /**
     * Fetches one page of 20 rows for the fixed region values below, plus the user id, app version
     * and channel, and appends the result to dataList.
     */
    private void getGridData(){
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("name_city","海外");
        map.put("jingdian_name","");
        map.put("rows","20");
        map.put("page",String.valueOf(current));
        map.put("id_city","33");
        map.put("versions", activity.getResources().getString(R.string.update_version));
        map.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before the service call is
        // built; each request method here does the same.
        managers.setHEADER_URL("https://backend.example/jingdian_ty/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getListJing(map), new RxObserverListener<List<VRBean>>() {
            @Override
            public void onSuccess(List<VRBean> beans) {
                // A non-empty page is appended and reported as complete with its page number. A
                // null or empty page is reported as the end, so the footer stops offering more.
                if (beans != null && !beans.isEmpty()) {
                    dataList.addAll(beans);
                    if (loadMoreWrapper != null) {
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE, current);
                    }
                } else {
                    if (loadMoreWrapper != null) {
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END, current);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request ends the pull-to-refresh spinner too.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onStatus(ErrorBean bean) {
                // Status "1001" only stops the refresh spinner, and only if it is spinning. "1002"
                // marks the list as ended, the same as an empty page.
                if ("1001".equals(bean.getStatus())) {
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }else if ("1002".equals(bean.getStatus())) {
                    if (loadMoreWrapper != null) {
                        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_END, current);
                    }
                }
            }
        }));
    }


    /**
     * Decides whether the translate tile is shown: it is hidden when the backend returns an empty
     * string or status "1002", and otherwise shown with the returned URL kept for toOther.
     */
    private void getShowFY(){
        Map<String, String> map = new HashMap<>();
        map.put("versions", activity.getResources().getString(R.string.update_version));
        map.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://backend.example/jingdian_ty/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().getFanYi(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String bean) {
                if (ExampleUtil.isEmpty(bean)){
                    fanyiLay.setVisibility(View.GONE);
                }else {
                    fanyiurl = bean;
                    fanyiLay.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onStatus(ErrorBean bean) {
                if ("1002".equals(bean.getStatus())){
                    fanyiLay.setVisibility(View.GONE);
                }
            }
        }));
    }
    /**
     * onAdClose and onError both call toOtherPage, so closing the video and a failed ad load lead
     * to the same place.
     */
    @Override
    public void onAdClose() {
        this.toOtherPage();
    }
    @Override
    public void onError() {
        this.toOtherPage();
    }

    /**
     * Opens the target chosen in onClick: adType 2 opens a web page, 3 opens CityDateActivity, and
     * any other value opens nothing.
     */
    private void toOtherPage() {
        if (adType == 2) {
            toIntent(getString(R.string.yiyuangou_title), "https://mo.m.taobao.com/union/yyg?ali_trackid=2:mm_YOUR_AFFILIATE_PID:1622683000_104_1441890508&union_lens=lensId:OPT@1622682970@0b5c3286_4753_179cf712ac5_3abd@01;eventPageId:20150318020003158;recoveryid:1622683000_104_1441890508&bxsign=tbkk/hC6ejlz8IkDzB0hbY29Y72ZnPmdWIc5g8mleJ1dByL8wye3fU4eEZHlCgCBHfbreCs7czLFjhM3d2dfy0KsEO4ZFCjK7kx5N82LKiBeGM=");
        } else if (adType == 3) {
            startActivity(new Intent(activity, CityDateActivity.class));
        }
        // Resetting to 0 means a second ad callback after the page has been opened finds no target
        // and does nothing.
        adType = 0;
    }

    /**
     * Opens the in-app web screen with the title and URL as extras.
     */
    private void toIntent(String title,String url) {
        Intent intent = new Intent(this.activity, X5WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * Opens the AMap route-planning page for driving, with all three point arguments null,
     * automatic map scaling on and built-in voice on.
     */
    private void toOther() {
        AmapNaviParams para = new AmapNaviParams(
                null,
                null,
                null,
                AmapNaviType.DRIVER,
                AmapPageType.ROUTE
        );
        para.setScaleAutoChangeEnable(activity, true);
        para.setUseInnerVoice(true);
        AmapNaviPage.getInstance().showRouteActivity(activity, para, null);
    }

    /**
     * onResume does not trigger onHiddenChanged by itself; forwarding it here means membership is
     * fetched again and the status-bar text colour is set when the user returns to a visible
     * fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    /**
     * Runs when this fragment is shown or hidden in place. Only the shown case refreshes
     * membership and the bar colour.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getIsVip();
            AppUtil.setBarTextColor(this.activity, true);
        }
    }

    /**
     * The location client exists only if init ran, so it is destroyed only when it is non-null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    //##############定位###################
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Filled from each successful fix.
     */
    private Double latitude,longitude;//存储经纬度
    int checkResult,checkResult2;

    /**
     * Besides the GPS check, both AppOpsManager results must differ from MODE_IGNORED. Any other
     * result, including MODE_ALLOWED and MODE_ERRORED, lets location start.
     */
    private void setMap() {
        initRewardAd();
        // Location starts only when the GPS provider is on and neither check returns MODE_IGNORED.
        checkResult= AppUtil.checkOp(activity, AppOpsManager.OPSTR_FINE_LOCATION);
        checkResult2= AppUtil.checkOp(activity, AppOpsManager.OPSTR_FINE_LOCATION);
        if (isGpsAble(lm)&&AppOpsManager.MODE_IGNORED!=checkResult&&AppOpsManager.MODE_IGNORED!=checkResult2){
            init();
        }
    }
    /**
     * Builds the location client on the application context with high-accuracy mode and a 2000 ms
     * interval. onLocationChanged stops it after the first callback, so in practice it takes a
     * single fix.
     */
    private void init() {
        mlocationClient = new AMapLocationClient(MyApp.getContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Every branch ends with stopLocation, whether the fix succeeded, returned an error code or
     * was null, so exactly one result is handled for each startLocation.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                //获取地址信息:省、市
                String provice = amapLocation.getProvince();
                String city=amapLocation.getCity();
                // The city is cached only when it is non-empty, so an empty result keeps the
                // previous value.
                if (!ExampleUtil.isEmpty(city)){
                    SharePManager.setCache_UserCity(city);
                }
                // Shortens the province name. If it contains 省 or 市, the last character is
                // dropped, e.g. "广东省" becomes "广东" and "北京市" becomes "北京". Otherwise it keeps the
                // first two characters, e.g. "内蒙古自治区" becomes "内蒙".
                if (provice.contains("省")||provice.contains("市")) {
                    provice = provice.substring(0, provice.length()-1);
                } else {
                    if (provice.length() >= 2) {
                        provice = provice.substring(0, 2);
                    }
                }
                // The shared cache is written only when the shortened name is non-empty and
                // differs from the cached one.
                if (!ExampleUtil.isEmpty(provice)&&!provice.equals(SharePManager.getCache_UserProvice())){
                    SharePManager.setCache_UserProvice(provice);
                }
                mlocationClient.stopLocation();//停止定位
            } else {
                mlocationClient.stopLocation();//停止定位
                LogUtil.log("定位错误信息" + amapLocation.getErrorInfo());
            }
        } else {
            mlocationClient.stopLocation();//停止定位
            LogUtil.log("定位location为空");
        }

    }
    /**
     * Fetches membership for the cached user id and, on a non-null response, stores the member
     * flag, end time and type. onClick reads that flag to decide whether to skip the ad. An error
     * status is ignored, which leaves the cached values unchanged.
     */
    private void getIsVip(){
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao",getString(R.string.youmeng_channel));
        map.put("versions",getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://backend.example/jingdian_ty/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean beans) {
                if (beans!=null){
                    SharePManager.setCachedVip(beans.getIs_member());
                    SharePManager.setCACHED_VIP_END(beans.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(beans.getMember_type());
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {

            }
        }));
    }
}
