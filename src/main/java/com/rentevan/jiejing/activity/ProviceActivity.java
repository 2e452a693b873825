/*
 * Loads a city list from the server and lets the user pick one, returning its name and uuid as the
 * activity result. getCityData builds the request parameters and subscribes through RxManager. A
 * non-null response is stored in cityData, and setCityData then binds the adapter. Tapping a row
 * reads the same cityData by index and finishes with RESULT_OK.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.adapter.CityDataAdapter;
import com.rentevan.jiejing.bean.AllJingBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市：选中后把 "name" 和 "uuid" 带回首页（requestCode 101）
 */
public class ProviceActivity extends AppCompatActivity {
    private Activity activity;
    private ImageView backIv;
    private ListView myView;
    /**
     * Set only when a response arrives, and read by both the adapter and the click handler, which
     * therefore index the same list.
     */
    private List<AllJingBean> cityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provice);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        backIv = findViewById(R.id.back_iv);
        myView = findViewById(R.id.provice_list);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCityData();
    }

    private void getCityData() {
        // The request carries the app's version and channel strings from resources, under the keys
        // "versions" and "qudao".
        Map<String, String> map = new HashMap<>();
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        // The base URL is set on the shared RetrofitManagers instance before getRequestService is
        // called for this request.
        retrofitManagers.setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        // doRequest pairs the getListCity call with a listener, and the resulting observer is
        // registered with a new RxManager.
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getListCity(map), new RxObserverListener<List<AllJingBean>>() {
            @Override
            public void onSuccess(List<AllJingBean> result) {
                // A null result leaves the list without an adapter. onStatus takes no action, so
                // errors show nothing on screen.
                if (result != null) {
                    cityData = result;
                    setCityData();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    private void setCityData() {
        // A fresh adapter is built on each successful response, wrapping cityData.
        CityDataAdapter adapter = new CityDataAdapter(activity, cityData);
        myView.setAdapter(adapter);
        myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 选中的城市带回去
                Intent intent = new Intent();
                // Index i maps straight into cityData because the ListView has no header rows. The
                // caller receives the extras "name" and "uuid".
                intent.putExtra("name", cityData.get(i).getCity_name());
                intent.putExtra("uuid", cityData.get(i).getUuid());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
