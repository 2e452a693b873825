/*
 * Lists the scenic spots of one city, passed in as the "uuid" and "name" extras, in pages of 20
 * that are appended as the user scrolls to the bottom. Each row can open the spot's VR page, start
 * driving route planning once GPS and the location permission are on, or toggle its favourite
 * state. Users without a cached user id are sent to the login screen instead of toggling. dataList
 * is shared by the adapter, the click handlers and both network callbacks, and click positions
 * index into it.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.adapter.MyFirstAdapter;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.listener.EndlessRecyclerOnScrollListener;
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
 * 城市景点列表：热门城市或城市列表点进来，extras "uuid"（城市id）和 "name"（城市名）
 */
public class JingDianActivity extends AppCompatActivity {
    private Activity activity;
    private ImageView backIv;
    private TextView titleTv;
    private RecyclerView mView;
    private MyFirstAdapter adapter;
    /**
     * Only grows: pages are appended and never cleared, and favourite toggles change entries in
     * place.
     */
    private List<VRBean> dataList = new ArrayList<>();
    private String cityId;
    private String cityName;
    private LocationManager lm;
    /**
     * Number of the last requested page, starting at 1. onLoadMore raises it before fetching, and
     * a no-data reply on a later page lowers it again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingdian);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        cityId = getIntent().getStringExtra("uuid");
        cityName = getIntent().getStringExtra("name");
        // Kept for the GPS check made when a route is requested.
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initView();
        getJingdianData();
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        titleTv = findViewById(R.id.title_tv);
        mView = findViewById(R.id.jingdian_list);
        titleTv.setText(cityName);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mView.setLayoutManager(new LinearLayoutManager(activity));
        // 没有定位，不显示距离
        adapter = new MyFirstAdapter(activity, dataList, null, 0);
        mView.setAdapter(adapter);
        // 滑到底加载下一页
        mView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so getJingdianData sends the new number; for
                // example, after the first load a scroll to the bottom asks for page 2.
                page++;
                getJingdianData();
            }
        });
        adapter.setOnItemClick(new MyFirstAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                toVr(dataList.get(position).getJingdian_url(),
                        dataList.get(position).getJingdian_name());
            }

            @Override
            public void onDHangClick(int position) {
                String name = dataList.get(position).getJingdian_name();
                LatLng latLng = new LatLng(dataList.get(position).getLatitude(), dataList.get(position).getLongitude());
                // Both the GPS provider and the fine-location app op are checked. The route page
                // opens only when GPS is on and the op is not MODE_IGNORED.
                if (isGpsAble(lm)) {
                    int checkResult = AppUtil.checkOp(activity, AppOpsManager.OPSTR_FINE_LOCATION);
                    if (AppOpsManager.MODE_IGNORED != checkResult) {
                        setDhang(name, latLng);
                    } else {
                        ToastHelper.showCenterToast("未开启定位权限，无法使用该功能");
                    }
                } else {
                    ToastHelper.showCenterToast("未开启定位服务，无法使用该功能");
                }
            }

            @Override
            public void onSaveClick(int position) {
                // An empty cached user id means nobody is logged in, so the login screen opens and
                // no toggle is sent.
                if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
                    Intent intent = new Intent(activity, VideoLoginActivity.class);
                    startActivity(intent);
                } else {
                    saveJingd(position);
                }
            }
        });
    }

    /**
     * 判断GPS是否打开
     **/
    private boolean isGpsAble(LocationManager lm) {
        // Only the GPS provider is considered, so network location alone counts as off.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //路线规划，起点为空时高德用当前位置
    private void setDhang(String name, LatLng latLng) {
        AmapNaviParams params = new AmapNaviParams(null, null,
                new Poi(name, latLng, ""), AmapNaviType.DRIVER, AmapPageType.ROUTE);
        // Automatic map scaling and the built-in voice are turned on for the route page.
        params.setScaleAutoChangeEnable(activity, true);
        params.setUseInnerVoice(true);
        AmapNaviPage.getInstance().showRouteActivity(activity, params, null);
    }

    private void toVr(String url, String title) {
        Intent intent = new Intent(activity, VRH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    //根据城市获取景点
    private void getJingdianData() {
        Map<String, String> map = new HashMap<>();
        // The id may be empty for a guest; the request is sent either way.
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("page", String.valueOf(page));
        // Page size is fixed at 20 rows.
        map.put("rows", "20");
        map.put("id_city", cityId);
        map.put("name_city", cityName);
        map.put("jingdian_name", "");
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getListJing(map), new RxObserverListener<List<VRBean>>() {
            @Override
            public void onSuccess(List<VRBean> result) {
                if (result != null && !result.isEmpty()) {
                    // Appended rather than replaced, so earlier pages stay and the positions of
                    // existing rows do not change.
                    dataList.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // 第一页没有数据时提示；后面的页没有数据时页码退回
                if ("1002".equals(errorBean.getStatus())) {
                    if (page == 1) {
                        ToastHelper.showCenterToast("暂无数据");
                    } else {
                        // Rolling back keeps the counter on the last page that had data, so the
                        // next scroll to the bottom asks for that same next page again.
                        page--;
                    }
                }
            }
        }));
    }

    //收藏或取消收藏
    private void saveJingd(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        // The spot is identified by its uuid; the same request serves to add and to remove a
        // favourite.
        map.put("id_jingdian", dataList.get(position).getUuid());
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().saveJingd(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1001".equals(errorBean.getStatus())) {
                    // The local flag is flipped from its value before the request: 0 becomes 1
                    // with a saved toast, and any other value becomes 0 with a removed toast. The
                    // list then redraws.
                    if (dataList.get(position).getIs_shoucang() == 0) {
                        ToastHelper.showCenterToast("收藏成功");
                        dataList.get(position).setIs_shoucang(1);
                    } else {
                        ToastHelper.showCenterToast("取消收藏");
                        dataList.get(position).setIs_shoucang(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }
}
