/*
 * Shows the destination home page: a grid of hot cities in a list header, with a list of all
 * cities below it, both filled from the server. initView inflates the header, fires both requests
 * and attaches the header. Each reply is kept in a field, and an adapter is built from it. Tapping
 * a city in either view opens JingDianActivity with that city's uuid and name. Showing or resuming
 * the page refetches both lists once the city list has loaded at least once.
 */
package com.rentevan.jiejing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.JingDianActivity;
import com.rentevan.jiejing.adapter.CityDataAdapter;
import com.rentevan.jiejing.adapter.HotCityAdapter;
import com.rentevan.jiejing.bean.AllJingBean;
import com.rentevan.jiejing.bean.HotCity;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;
import com.rentevan.jiejing.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description:  景点首页
 */
public class SecondFragment extends Fragment {

    private ListView myView;
    private Activity activity;
    /**
     * Replaced whole by each successful hot-city reply; the click handler reads it at tap time, so
     * it follows the latest list.
     */
    private List<HotCity> hotData;
    private List<AllJingBean> cityData;
    /**
     * Stays null until the first city list reply; onHiddenChanged takes a non-null value as the
     * sign that initial loading has happened.
     */
    CityDataAdapter adapter;
    private MyGridView hotView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.afragment_second, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initView();
    }



    private void initView() {
        // Inflated with no parent, so the header root's layout params are not applied; the
        // hot-city grid lives in this header, not in the fragment layout.
        View headView = LayoutInflater.from(activity).inflate(R.layout.sec_head_lay,null);
        myView = (ListView) activity.findViewById(R.id.jing_listview);
        hotView = (MyGridView) headView.findViewById(R.id.hotcity_gridview);
        getHotData();
        getCityData();
        // The header is added to the list here, and the adapters are set later as each reply
        // arrives.
        myView.addHeaderView(headView);

    }

    /**
     * Requests hot cities with only the version and channel strings, with no user id. A null reply
     * or an error leaves the grid as it was.
     */
    private void getHotData() {
        Map<String, String> map = new HashMap<>();
        map.put("versions", activity.getResources().getString(R.string.update_version));
        map.put("qudao",activity.getResources().getString(R.string.youmeng_channel));
        RxManager manager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        manager.addObserver(RetrofitManagers.getInstance().doRequest(
                RetrofitManagers.getInstance().getRequestService().getHotCity(map), new RxObserverListener<List<HotCity>>() {
                    @Override
                    public void onSuccess(List<HotCity> bean) {
                        if (bean!=null){
                            hotData = bean;
                            setHotData();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }
        ));
    }

    /**
     * Builds a new adapter over the current hotData on every reply; grid positions map straight to
     * list indexes because the grid has no header.
     */
    private void setHotData() {

        HotCityAdapter adapter = new HotCityAdapter(activity, hotData);
        hotView.setAdapter(adapter);
        hotView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(activity, JingDianActivity.class);
                intent.putExtra("uuid",hotData.get(i).getUuid());
                intent.putExtra("name",hotData.get(i).getCity_name());
                startActivity(intent);
            }

        });

    }

    /**
     * Same request shape as getHotData, but for the full city list.
     */
    private void getCityData() {
        Map<String, String> map = new HashMap<>();
        map.put("versions", activity.getResources().getString(R.string.update_version));
        map.put("qudao",activity.getResources().getString(R.string.youmeng_channel));
        RxManager manager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        manager.addObserver(RetrofitManagers.getInstance().doRequest(
                RetrofitManagers.getInstance().getRequestService().getListCity(map), new RxObserverListener<List<AllJingBean>>() {
                    @Override
                    public void onSuccess(List<AllJingBean> bean) {
                        if (bean!=null){
                            cityData = bean;
                            setCityData();
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }
        ));
    }

    /**
     * Rebuilds the list adapter and its click listener on every reply.
     */
    private void setCityData() {
        adapter = new CityDataAdapter(activity, cityData);
        myView.setAdapter(adapter);
        myView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header view
                if (i < 1) return;
                Intent intent = new Intent(activity, JingDianActivity.class);
                // Shifts past the header, e.g. tapping position 3 opens cityData entry 2.
                intent.putExtra("uuid",cityData.get(i-1).getUuid());
                intent.putExtra("name",cityData.get(i-1).getCity_name());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible())
            onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Called with true on every show, before any data check.
            AppUtil.setBarTextColor(activity, true);
            // Skips the refetch until the first city list has arrived, so the first show does not
            // repeat the requests that initView has already sent.
            if (adapter!=null){
                getHotData();
                getCityData();
            }
        }
    }
}
