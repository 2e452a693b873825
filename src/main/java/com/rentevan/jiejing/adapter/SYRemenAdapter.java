/*
 * Supplies RecyclerView cards for a list of HotCity items. Each card shows city_pic, loaded
 * through ImageUtil.loadImg with the activity, and city_name. A tap on a card is passed on as that
 * card's position to the OnItemClick callback the owner registers with setOnItemClick.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.HotCity;
import com.rentevan.jiejing.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 首页横向的热门城市卡片。
 */
public class SYRemenAdapter extends RecyclerView.Adapter<SYRemenAdapter.ViewHolder> {

    private Activity activity;
    private List<HotCity> list;
    private OnItemClick onItemClick;

    public SYRemenAdapter(Activity activity, List<HotCity> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sy_remen, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        HotCity city = list.get(position);
        ImageUtil.loadImg(activity, city.getCity_pic(), holder.picIv);
        holder.nameTv.setText(city.getCity_name());
        // A new listener is set on every bind and replaces the one from the card's previous row.
        // The position it reports is the one given to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so setOnItemClick can be called before or
                // after cards are bound. With no callback set, taps do nothing.
                if (onItemClick != null) {
                    onItemClick.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the position of the tapped card, which indexes the list given to the constructor.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picIv;
        private TextView nameTv;

        ViewHolder(View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.remen_pic_iv);
            nameTv = itemView.findViewById(R.id.remen_name_tv);
        }
    }
}
