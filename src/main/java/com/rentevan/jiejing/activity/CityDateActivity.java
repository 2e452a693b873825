/*
 * Shows each city's driving-restriction rule in a list: onCreate wires the back button and calls
 * getXianXing, which posts the app version and channel to the server and, on a non-null list,
 * hands it to setXianXing to build the rows. A "1002" status only shows a no-data toast, while
 * other statuses and a null result leave the list empty.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.XianXingBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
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
 * 限行汇总：各城市的限行规定
 */
public class CityDateActivity extends AppCompatActivity {
    private Activity activity;
    private ImageView backIv;
    private ListView myView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_date);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        backIv = findViewById(R.id.back_iv);
        myView = findViewById(R.id.xianxing_list);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getXianXing();
    }

    private void getXianXing() {
        Map<String, String> map = new HashMap<>();
        // The version and channel come from string resources and are sent with every request made
        // by these screens.
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers singleton before the request service
        // is fetched, as each screen here does before its own call.
        retrofitManagers.setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getXianXing(map), new RxObserverListener<List<XianXingBean>>() {
            @Override
            public void onSuccess(List<XianXingBean> result) {
                if (result != null) {
                    setXianXing(result);
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1002".equals(errorBean.getStatus())) {
                    ToastHelper.showCenterToast("暂无数据");
                }
            }
        }));
    }

    //一行一个城市：城市名 + 限行规定
    private void setXianXing(List<XianXingBean> result) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (XianXingBean bean : result) {
            Map<String, String> row = new HashMap<>();
            row.put("city_name", bean.getCity_name());
            row.put("content", bean.getContent());
            rows.add(row);
        }
        // SimpleAdapter pairs keys with views by position: "city_name" fills xianxing_city_tv and
        // "content" fills xianxing_content_tv. A new adapter replaces any earlier one.
        SimpleAdapter adapter = new SimpleAdapter(activity, rows, R.layout.item_xianxing,
                new String[]{"city_name", "content"},
                new int[]{R.id.xianxing_city_tv, R.id.xianxing_content_tv});
        myView.setAdapter(adapter);
    }
}
