/*
 * Shows the logged-in user's favourite spots and lets each one be opened, routed to or removed.
 * getShouCang loads the whole list once in onCreate, replacing dataList and switching between the
 * list and the empty text. Removing an entry calls saveJingd, which on success deletes the row
 * locally, sets the Come_ShouCang flag to "1" and shows the empty text once the last row is gone.
 * Click positions index into dataList, which the adapter and both callbacks share.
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
import com.rentevan.jiejing.utils.commonutil.AppUtil;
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
 * 我的收藏（登录后才能进来）；取消收藏后首页回来要刷新
 */
public class MyJingDActivity extends AppCompatActivity {
    private Activity activity;
    private ImageView backIv;
    private RecyclerView mView;
    private TextView emptyTv;
    private MyFirstAdapter adapter;
    /**
     * Every entry here is a favourite, and rows leave only through a successful saveJingd.
     */
    private List<VRBean> dataList = new ArrayList<>();
    private LocationManager lm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jingd);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        initView();
        getShouCang();
    }

    private void initView() {
        backIv = findViewById(R.id.back_iv);
        mView = findViewById(R.id.shoucang_list);
        emptyTv = findViewById(R.id.shoucang_empty_tv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mView.setLayoutManager(new LinearLayoutManager(activity));
        // Built the same way as in the city list, with null and 0 for the last two arguments.
        adapter = new MyFirstAdapter(activity, dataList, null, 0);
        mView.setAdapter(adapter);
        adapter.setOnItemClick(new MyFirstAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, VRH5Activity.class);
                intent.putExtra("url", dataList.get(position).getJingdian_url());
                intent.putExtra("title", dataList.get(position).getJingdian_name());
                startActivity(intent);
            }

            @Override
            public void onDHangClick(int position) {
                String name = dataList.get(position).getJingdian_name();
                LatLng latLng = new LatLng(dataList.get(position).getLatitude(), dataList.get(position).getLongitude());
                // Only the GPS provider is checked, as in the city list.
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // 1 is the value of AppOpsManager.MODE_IGNORED, so this is the same permission
                    // check as in the city list: route planning opens unless the op is ignored.
                    if (1 != AppUtil.checkOp(activity, AppOpsManager.OPSTR_FINE_LOCATION)) {
                        // 起点为空时高德用当前位置
                        AmapNaviParams params = new AmapNaviParams(null, null,
                                new Poi(name, latLng, ""), AmapNaviType.DRIVER, AmapPageType.ROUTE);
                        params.setScaleAutoChangeEnable(activity, true);
                        params.setUseInnerVoice(true);
                        AmapNaviPage.getInstance().showRouteActivity(activity, params, null);
                    } else {
                        ToastHelper.showCenterToast("未开启定位权限，无法使用该功能");
                    }
                } else {
                    ToastHelper.showCenterToast("未开启定位服务，无法使用该功能");
                }
            }

            @Override
            public void onSaveClick(int position) {
                // Unlike the city list, there is no login check before the request.
                saveJingd(position);
            }
        });
    }

    //有收藏显示列表，没有显示暂无收藏
    private void showEmpty(boolean empty) {
        // The list and the empty text are never shown together.
        mView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void getShouCang() {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getMyShouCang(map), new RxObserverListener<List<VRBean>>() {
            @Override
            public void onSuccess(List<VRBean> result) {
                if (result != null && !result.isEmpty()) {
                    // The list is replaced, not appended, since the whole favourite list comes
                    // back in one reply with no paging.
                    dataList.clear();
                    dataList.addAll(result);
                    adapter.notifyDataSetChanged();
                    showEmpty(false);
                } else {
                    // A null or empty reply is treated the same as status "1002": the empty text
                    // is shown.
                    showEmpty(true);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Other statuses leave the screen as it is.
                if ("1002".equals(errorBean.getStatus())) {
                    showEmpty(true);
                }
            }
        }));
    }

    //取消收藏（列表里都是已收藏的，saveJingd 切换为未收藏）
    private void saveJingd(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        // The clicked position is kept and used again in the callback to remove the row at that
        // index.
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
                    ToastHelper.showCenterToast("取消收藏");
                    // Removing shifts later rows up one place, so the adapter is redrawn in full
                    // right after.
                    dataList.remove(position);
                    adapter.notifyDataSetChanged();
                    // 首页回来时刷新列表
                    SharePManager.setCome_ShouCang("1");
                    // When the last favourite is removed, the list gives way to the empty text.
                    if (dataList.isEmpty()) {
                        showEmpty(true);
                    }
                }
            }
        }));
    }
}
