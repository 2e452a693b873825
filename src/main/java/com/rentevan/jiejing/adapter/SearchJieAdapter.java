/*
 * Shows PoiItem search results as rows holding the item's title and snippet, and reuses row views
 * through a ViewHolder kept in the tag. The list belongs to the caller: setData keeps a reference
 * to it, so clearing or filling that list and then refreshing changes what is shown. setData must
 * run before the adapter is attached, because getCount reads the list's size.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.rentevan.jiejing.R;

import java.util.List;

/**
 * 地点搜索结果：名称和地址。
 */
public class SearchJieAdapter extends BaseAdapter {

    private Activity activity;
    private List<PoiItem> list;

    /**
     * list stays null until setData is called.
     */
    public SearchJieAdapter(Activity activity) {
        this.activity = activity;
    }

    // 保留调用方的列表本身，调用方在原列表上清空、添加后刷新即可
    public void setData(List<PoiItem> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_jie, parent, false);
            holder = new ViewHolder();
            holder.titleTv = convertView.findViewById(R.id.search_jie_title_tv);
            holder.addressTv = convertView.findViewById(R.id.search_jie_address_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItem item = list.get(position);
        holder.titleTv.setText(item.getTitle());
        // The snippet of each PoiItem fills the address line under its title.
        holder.addressTv.setText(item.getSnippet());
        return convertView;
    }

    static class ViewHolder {
        private TextView titleTv;
        private TextView addressTv;
    }
}
