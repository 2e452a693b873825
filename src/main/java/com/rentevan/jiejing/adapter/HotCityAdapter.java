/*
 * ListView adapter for the hot-city grid that shows each HotCity's name in one cell and stores the
 * name TextView as the view's tag for reuse.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.HotCity;

import java.util.List;

/**
 * 热门城市格子，每格一个城市名称。
 */
public class HotCityAdapter extends BaseAdapter {

    private Activity activity;
    private List<HotCity> list;

    public HotCityAdapter(Activity activity, List<HotCity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameTv;
        // A new cell is inflated only when convertView is null; otherwise the tagged TextView from
        // the earlier inflate is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_city, parent, false);
            nameTv = convertView.findViewById(R.id.hot_city_name_tv);
            convertView.setTag(nameTv);
        } else {
            nameTv = (TextView) convertView.getTag();
        }
        nameTv.setText(list.get(position).getCity_name());
        return convertView;
    }
}
