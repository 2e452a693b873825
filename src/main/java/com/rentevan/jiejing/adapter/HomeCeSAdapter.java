/*
 * RecyclerView adapter for street-view cards showing a picture, name, like count and like state.
 * Clicks are forwarded to an optional OnItemClick: a tap on the card calls onItemClick, and a tap
 * on the like area calls onZanClick. Each call passes the position as it was at bind time.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.JiejingBean;
import com.rentevan.jiejing.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 街景卡片列表：图片、名称、点赞数和点赞状态（is_shoucang 为 1 表示已赞）。
 */
public class HomeCeSAdapter extends RecyclerView.Adapter<HomeCeSAdapter.ViewHolder> {

    private Activity activity;
    private List<JiejingBean> list;
    /**
     * Optional; when it is unset, clicks on the card and on the like area do nothing.
     */
    private OnItemClick onItemClick;

    public HomeCeSAdapter(Activity activity, List<JiejingBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_ces, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The final position is captured by both listeners, so a callback gets the index from the
        // last bind. Any refresh after a data change needs to rebind rows.
        JiejingBean bean = list.get(position);
        ImageUtil.loadImg(activity, bean.getPic_url(), holder.picIv);
        holder.nameTv.setText(bean.getName());
        // The count is shown as a plain number, with no formatting.
        holder.zanCountTv.setText(String.valueOf(bean.getZan_count()));
        // 已赞显示实心红心，未赞显示空心灰心
        if (bean.getIs_shoucang() == 1) {
            holder.zanTv.setText("♥");
            holder.zanTv.setTextColor(Color.parseColor("#FF4A4A"));
        } else {
            holder.zanTv.setText("♡");
            holder.zanTv.setTextColor(Color.parseColor("#999999"));
        }
        // The listeners are set again on every bind, replacing the ones from the row's previous
        // use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    // The holder is a separate child view, so its clicks go to onZanClick and not
                    // to onItemClick.
                    onItemClick.onItemClick(position);
                }
            }
        });
        holder.zanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onZanClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The owner receives adapter positions and looks up the bean in its own list, presumably the
     * one it passed in.
     */
    public interface OnItemClick {
        void onItemClick(int position);

        void onZanClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picIv;
        private TextView nameTv;
        private LinearLayout zanLay;
        private TextView zanTv;
        private TextView zanCountTv;

        ViewHolder(View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.ces_pic_iv);
            nameTv = itemView.findViewById(R.id.ces_name_tv);
            zanLay = itemView.findViewById(R.id.ces_zan_lay);
            zanTv = itemView.findViewById(R.id.ces_zan_tv);
            zanCountTv = itemView.findViewById(R.id.ces_zan_count_tv);
        }
    }
}
