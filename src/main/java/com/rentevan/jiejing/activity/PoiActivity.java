/*
 * Lists public toilets within 1000 m of the user and opens an AMap route page to the one the user
 * taps. The chain runs one way: onCreate starts a single high-accuracy location fix.
 * onLocationChanged passes the coordinates and city to a POI keyword search. onPoiSearched fills
 * resultData and refreshes the adapter. A tap then indexes resultData and hands that PoiItem to
 * toDaoHang. The location client is released in onDestroy.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.adapter.SearchJieAdapter;
import com.rentevan.jiejing.base.MyApp;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.LogUtil;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近厕所：定位一次，搜周边1公里的厕所，点一个去高德路线页
 */
public class PoiActivity extends AppCompatActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {
    private Activity activity;
    private ImageView backIv;
    private ListView poiView;
    private SearchJieAdapter jieAdapter;
    /**
     * The list the item-click handler reads by position; it is filled only by a successful search
     * in onPoiSearched.
     */
    private List<PoiItem> resultData = new ArrayList<>();
    /**
     * Created in initLocation and released in onDestroy; onLocationChanged stops it after the
     * first callback.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        backIv = findViewById(R.id.back_iv);
        poiView = findViewById(R.id.poi_list);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jieAdapter = new SearchJieAdapter(activity);
        jieAdapter.setData(resultData);
        poiView.setAdapter(jieAdapter);
        poiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is used directly as an index into resultData, because the ListView has
                // no header rows that would shift it.
                toDaoHang(resultData.get(position));
            }
        });
        initLocation();
    }

    //定位一次
    private void initLocation() {
        // The client is built on the application context from MyApp rather than on this activity.
        mlocationClient = new AMapLocationClient(MyApp.getContext());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode means a single fix is delivered to onLocationChanged, and one fix triggers one
        // search.
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stopped before the result is checked, so even a failed fix ends location updates.
        mlocationClient.stopLocation();
        // Only an error code of LOCATION_SUCCESS leads to a search. A null result shows just the
        // toast, and any other error also logs its error info first.
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            searchCeSuo(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getCity());
        } else {
            if (aMapLocation != null) {
                LogUtil.log("定位错误信息" + aMapLocation.getErrorInfo());
            }
            ToastHelper.showCenterToast("定位失败");
        }
    }

    //周边1000米的厕所
    private void searchCeSuo(double lat, double lng, String city) {
        // The keyword is 厕所, the type filter is empty, and the search is limited to the city
        // returned by the location fix.
        PoiSearch.Query query = new PoiSearch.Query("厕所", "", city);
        PoiSearch poiSearch = new PoiSearch(activity, query);
        // The search bound is a circle of radius 1000 m centred on the fix.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // All four checks must pass before the list is touched: a success code, a non-null result,
        // a non-null POI list and at least one POI. Otherwise the list is left as it was and a
        // toast is shown.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null && poiResult.getPois() != null
                && poiResult.getPois().size() > 0) {
            // Clearing before addAll keeps stale entries out if this callback runs again.
            resultData.clear();
            resultData.addAll(poiResult.getPois());
            jieAdapter.notifyDataSetChanged();
        } else {
            ToastHelper.showCenterToast("附近暂无厕所");
        }
    }

    /**
     * Left empty because this screen only runs list searches through searchPOIAsyn and never asks
     * for a single POI.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    //高德路线页，起点为空时用当前位置
    private void toDaoHang(PoiItem item) {
        // The destination coordinates come from the item's LatLonPoint and are converted to the
        // map model's LatLng that Poi expects.
        LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        AmapNaviParams params = new AmapNaviParams(null, null,
                new Poi(item.getTitle(), latLng, item.getPoiId()), AmapNaviType.DRIVER, AmapPageType.ROUTE);
        params.setScaleAutoChangeEnable(activity, true);
        params.setUseInnerVoice(true);
        AmapNaviPage.getInstance().showRouteActivity(activity, params, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onDestroy runs before initLocation has created the
        // client.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }
}
