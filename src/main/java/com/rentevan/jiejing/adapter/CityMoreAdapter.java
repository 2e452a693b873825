/*
 * RecyclerView adapter for a grid of attractions that shows each VRBean's picture and name.
 * Tapping a cell opens VRH5Activity with that attraction's URL and name, which X5WebActivity reads
 * as its "url" and "title" extras.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.VRH5Activity;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 海外景点格子：图片、名称，点击打开该景点的 VR 页面。
 */
public class CityMoreAdapter extends RecyclerView.Adapter<CityMoreAdapter.ViewHolder> {

    private Activity activity;
    private List<VRBean> list;

    public CityMoreAdapter(Activity activity, List<VRBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_city_more, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the bean bound at this position.
        final VRBean bean = list.get(position);
        ImageUtil.loadImg(activity, bean.getJingdian_pic(), holder.picIv);
        holder.nameTv.setText(bean.getJingdian_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras "url" and "title" match the keys X5WebActivity reads, which
                // VRH5Activity inherits.
                Intent intent = new Intent(activity, VRH5Activity.class);
                intent.putExtra("url", bean.getJingdian_url());
                intent.putExtra("title", bean.getJingdian_name());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the picture and name views once per inflated cell so each bind only sets their
     * contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picIv;
        private TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.city_more_pic_iv);
            nameTv = itemView.findViewById(R.id.city_more_name_tv);
        }
    }
}
