/*
 * Shows a map screen. Once the activity is created, it finds the host activity's views, connects
 * five tiles to other screens or to the route planner, and sets up the map. If GPS is on and the
 * location op checks are not ignored, a location client starts. Its first callback caches the city
 * and a shortened province, stops the client and draws a pulsing marker at that fix. The MapView's
 * lifecycle calls are forwarded from the fragment's own, and each resume while visible or each
 * reveal refreshes the cached membership fields.
 */
package com.rentevan.jiejing.fragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.HuiLvActivity;
import com.rentevan.jiejing.activity.PoiActivity;
import com.rentevan.jiejing.activity.TianQiActivity;
import com.rentevan.jiejing.activity.CityDateActivity;
import com.rentevan.jiejing.base.MyApp;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.LogUtil;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

import java.util.HashMap;
import java.util.Map;

public class ThreeFragment extends Fragment implements View.OnClickListener,AMapLocationListener {

    private Activity activity;
    private LinearLayout searchLay,weihaoLay,cesuoLay,tianqiLay,huobiLay;
    /**
     * These are set only by a successful location fix and read by setHuXi to place the marker.
     * Both stay null until then.
     */
    private Double longitude,latitude;
    private MapView mapView;
    private LocationManager lm;
    private  AMap mAMap;
    /**
     * Created on the first successful fix and reused afterwards, so at most one pulsing marker
     * exists.
     */
    private Marker breatheMarker;
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.afragment_three, container, false);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Setup runs only when AppUtil.isDismiss returns true. Otherwise no views are found and
        // mapView stays null, which the lifecycle methods below check for.
        if (AppUtil.isDismiss(activity)) {
            iniView();
            setListener();
            // The map view must receive onCreate with the saved state before setMap calls getMap
            // on it. lm must also be set before setMap, which passes it to isGpsAble.
            mapView.onCreate(savedInstanceState);
            lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            setMap();
        }
    }
    private void iniView() {
        // Views are looked up through the host activity, not the view returned by onCreateView, so
        // these ids are resolved from the activity's hierarchy.
        mapView = activity.findViewById(R.id.shouye_map);
        searchLay = activity.findViewById(R.id.search_inputt_lay);
        weihaoLay = activity.findViewById(R.id.xianxing_lay);
        tianqiLay = activity.findViewById(R.id.shishi_tianqi);
        huobiLay = activity.findViewById(R.id.huobi_duihuan);
        cesuoLay = activity.findViewById(R.id.fujin_cesuo);

    }
    private void setListener() {
        tianqiLay.setOnClickListener(this);
        huobiLay.setOnClickListener(this);
        cesuoLay.setOnClickListener(this);
        searchLay.setOnClickListener(this);
        weihaoLay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case is one of the five tiles registered in setListener. Any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.fujin_cesuo://  附近厕所
                toOther(PoiActivity.class);
                break;
            case R.id.huobi_duihuan: //汇率兑换
                toOther(HuiLvActivity.class);
                break;
            case R.id.search_inputt_lay://  搜索
                // The no-argument overload opens the navigation route page in driving mode, with
                // null start, waypoint and end arguments, automatic scaling and built-in voice.
                toOther();
                break;
            case R.id.shishi_tianqi:
                toOther(TianQiActivity.class);
                break;
            case R.id.xianxing_lay:
                toOtherPage();
                break;
        }
    }
    private void toOther(Class cz) {
        Intent intent = new Intent(activity, cz);
        startActivity(intent);
    }
    private void toOtherPage() {
        Intent intent = new Intent(activity, CityDateActivity.class);
        startActivity(intent);
    }
    private void toOther() {
        AmapNaviParams amapNaviParams = new AmapNaviParams(null, null, null, AmapNaviType.DRIVER, AmapPageType.ROUTE);
        amapNaviParams.setScaleAutoChangeEnable(activity, true);
        amapNaviParams.setUseInnerVoice(true);
        AmapNaviPage.getInstance().showRouteActivity(activity, amapNaviParams, null);
    }


    private boolean isGpsAble(LocationManager lm) {
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Both hold the fine-location op check made in setMap and are read only there.
     */
    int checkResult, checkResult2;
    @Override
    public void onResume() {
        super.onResume();
        if(null != mapView){mapView.onResume();}
        // Calls onHiddenChanged(false) so the membership refresh also runs on resume, not only
        // when a hidden fragment is shown again.
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null !=mapView){  mapView.onPause(); }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null !=mapView){  mapView.onDestroy(); }
        // The location client exists only if setMap started it, hence the null check.
        if(null !=mlocationClient){  mlocationClient.onDestroy(); }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible, and also from onResume. Hiding the fragment
        // triggers nothing.
        if (!hidden){
            getIsVip();
        }
    }

    private void setMap() {
        // Map setup happens once. mAMap is kept after the first call, so later calls do nothing.
        if (mAMap == null) {
            if (mapView != null) {
                mAMap = mapView.getMap();
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(13));
                mAMap.getUiSettings().setZoomControlsEnabled(false);

                mAMap.setMyLocationEnabled(true);

                MyLocationStyle myLocationStyle;
                myLocationStyle = new MyLocationStyle();
                // 10 * 60 * 1000 = 600000 ms, a ten-minute interval for the map's own location
                // layer, separate from the client started in init.
                myLocationStyle.interval(10 * 60 * 1000);
                myLocationStyle.strokeColor(Color.TRANSPARENT);
                myLocationStyle.radiusFillColor(Color.TRANSPARENT);
                // The transparent stroke and fill hide the accuracy circle and leave only this
                // icon. FOLLOW mode keeps the camera on the user's position.
                myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_start));
                myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
                mAMap.setMyLocationStyle(myLocationStyle);

                checkResult = AppUtil.checkOp(activity, AppOpsManager.OPSTR_FINE_LOCATION);
                checkResult2 = AppUtil.checkOp(activity, AppOpsManager.OPSTR_FINE_LOCATION);

                // The location client starts only when the GPS provider is enabled and neither
                // check returns MODE_IGNORED. Otherwise no fix is requested and no marker is drawn.
                if (isGpsAble(lm) && AppOpsManager.MODE_IGNORED != checkResult && AppOpsManager.MODE_IGNORED != checkResult2) {
                    init();
                }
            }
        }
    }

    /**
     * Builds a high-accuracy client with a 2000 ms interval, the application context from MyApp
     * and this fragment as listener. onLocationChanged stops it in its first callback, so each
     * start yields a single result.
     */
    private void init() {
        //初始化client
        mlocationClient = new AMapLocationClient(MyApp.getContext());
        //初始化定位参数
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
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Every branch stops the client: a successful fix, an error code or a null location. So
        // only one callback is handled per start.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                 latitude = amapLocation.getLatitude();//获取纬度
                 longitude = amapLocation.getLongitude();//获取经度

                //获取城市
                String prvice = amapLocation.getProvince();//获取省
                String city = amapLocation.getCity();//城市信息
                // The city is cached whenever it is non-empty. The trimmed province is cached only
                // when it differs from the cached value.
                if (!ExampleUtil.isEmpty(city)) {
                    SharePManager.setCache_UserCity(city);
                }
                // If the name contains 省 or 市, its last character is dropped: 广东省 becomes 广东 and
                // 北京市 becomes 北京. Other names of two or more characters keep only the first two,
                // so 内蒙古自治区 becomes 内蒙.
                if (prvice.contains("省") || prvice.contains("市")) {
                    prvice = prvice.substring(0, prvice.length() - 1);
                } else {
                    if (prvice.length() >= 2) {
                        prvice = prvice.substring(0, 2);
                    }
                }

                if (!ExampleUtil.isEmpty(prvice) && !prvice.equals(SharePManager.getCache_UserProvice())) {
                    SharePManager.setCache_UserProvice(prvice);
                }

                // Stopping here means the marker reflects this one fix and does not follow later
                // positions.
                mlocationClient.stopLocation();
                setHuXi();
            } else {
                //记录错误信息
                mlocationClient.stopLocation();
                LogUtil.log("定位错误信息" + amapLocation.getErrorInfo());
            }
        } else {
            mlocationClient.stopLocation();
            LogUtil.log("定位location为空");
        }
    }


    // 扩散圆
    private void setHuXi() {
        // The marker is added once, at the first fix's coordinates. Later calls reuse it at that
        // position and only restart the animation.
        if (breatheMarker == null) {
            LatLng latLng = new LatLng(latitude, longitude);
            breatheMarker = mAMap.addMarker(new MarkerOptions().
                    position(latLng).
                    zIndex(1).
                    anchor(0.5f, 0.5f).
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_circle_64)));
        }

        // In each 2000 ms cycle, opacity fades from 0.5 to 0 while the marker scales from 1 to 3.5
        // times, with linear timing and endless repeats. This draws an expanding, fading ring.
        AnimationSet breatheSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 3.5f, 1, 3.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        breatheSet.addAnimation(alphaAnimation);
        breatheSet.addAnimation(scaleAnimation);
        breatheSet.setInterpolator(new LinearInterpolator());
        breatheMarker.setAnimation(breatheSet);
        breatheMarker.startAnimation();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gives the map view its state in the bundle that onActivityCreated later passes to
        // mapView.onCreate.
        if(null !=mapView){  mapView.onSaveInstanceState(outState); }
    }

    /**
     * 判断是否是vip会员
     */
    private void getIsVip() {
        // The request parameters are the cached user id plus the channel and version strings from
        // resources.
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        //渠道和版本号
        params.put("qudao",getString(R.string.youmeng_channel));
        params.put("versions",getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers instance = RetrofitManagers.getInstance();
        // The base URL is set on the instance returned by getInstance before the request service
        // is taken from it.
        instance.setHEADER_URL("https://server.example/jingdian_ty/");
        manager.addObserver(instance.doRequest(instance.getRequestService().isVip(params), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean bean) {
                // On a non-null response, the member flag, end time and member type are written to
                // the cache. A null body or an error status leaves the cached values as they were.
                if (bean != null) {
                    SharePManager.setCachedVip(bean.getIs_member());
                    SharePManager.setCACHED_VIP_END(bean.getTime_to());
                    SharePManager.setCACHED_VIP_TYPE(bean.getMember_type());

                }
            }

            @Override
            public void onStatus(ErrorBean error) {

            }
        }));
    }

}
