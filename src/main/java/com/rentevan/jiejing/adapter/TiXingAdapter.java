/*
 * Displays a list of strings, one per row, in item_tixing's TextView. There is no holder class:
 * the TextView itself is stored in the row's tag, since it is the only view each row updates.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentevan.jiejing.R;

import java.util.List;

/**
 * 会员规格的提示说明，每行一条。
 */
public class TiXingAdapter extends BaseAdapter {

    private Activity activity;
    private List<String> list;

    public TiXingAdapter(Activity activity, List<String> list) {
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
        TextView tipTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tixing, parent, false);
            tipTv = convertView.findViewById(R.id.tixing_tv);
            convertView.setTag(tipTv);
        } else {
            tipTv = (TextView) convertView.getTag();
        }
        // Set on every call so a recycled row never keeps the text of the string it showed before.
        tipTv.setText(list.get(position));
        return convertView;
    }
}
