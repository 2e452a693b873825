/*
 * RecyclerView adapter for the attraction list. Each row shows a picture, name and favourite
 * state, and a distance when type is 1 and a user location was given. Taps on the row, the
 * favourite text and the navigation text go to three separate OnItemClick callbacks. Each callback
 * receives the position captured at bind time.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.utils.imageutil.ImageUtil;

import java.util.List;

/**
 * 景点列表：图片、名称、收藏状态、导航，定位准确时显示离用户的距离。
 */
public class MyFirstAdapter extends RecyclerView.Adapter<MyFirstAdapter.ViewHolder> {

    private Activity activity;
    private List<VRBean> list;
    // 用户位置，可能为空
    private LatLng latLng;
    // 1 显示距离，0 不显示
    private int type;
    /**
     * Optional; when it is null, all three click targets do nothing.
     */
    private OnItemClick onItemClick;

    public MyFirstAdapter(Activity activity, List<VRBean> list, LatLng latLng, int type) {
        this.activity = activity;
        this.list = list;
        this.latLng = latLng;
        this.type = type;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_my_first, parent, false);
        return new ViewHolder(view);
    }

    // position 是本列表里的位置（XRecyclerView 的头部不计在内），点击回调都用它
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each bind reads the bean fresh, so the favourite and distance text follow the current
        // list contents.
        VRBean bean = list.get(position);
        ImageUtil.loadImg(activity, bean.getJingdian_pic(), holder.picIv);
        holder.nameTv.setText(bean.getJingdian_name());
        // Only a value of 1 counts as favourited; any other value shows the hollow grey text.
        if (bean.getIs_shoucang() == 1) {
            holder.saveTv.setText("♥ 已收藏");
            holder.saveTv.setTextColor(Color.parseColor("#FF4A4A"));
        } else {
            holder.saveTv.setText("♡ 收藏");
            holder.saveTv.setTextColor(Color.parseColor("#999999"));
        }
        // Both conditions are needed. Without a location the row hides the distance, even when
        // type is 1.
        if (type == 1 && latLng != null) {
            float[] results = new float[1];
            // Computes the distance in metres along the ellipsoid and puts it in results[0], the
            // only slot this call needs.
            Location.distanceBetween(latLng.latitude, latLng.longitude,
                    bean.getLatitude(), bean.getLongitude(), results);
            // The view is made visible again here, because a recycled row may have been hidden by
            // the else branch.
            holder.juliTv.setText(getJuLi(results[0]));
            holder.juliTv.setVisibility(View.VISIBLE);
        } else {
            holder.juliTv.setVisibility(View.GONE);
        }
        // The three listeners are set again on each bind, so a recycled row never fires callbacks
        // for its old position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(position);
                }
            }
        });
        holder.saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onSaveClick(position);
                }
            }
        });
        holder.dhangTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onDHangClick(position);
                }
            }
        });
    }

    // 不到 1 公里按米显示，否则按公里显示一位小数
    private String getJuLi(float meter) {
        // Values below 1000 are truncated, not rounded. For example, 999.9 shows as 距离999m.
        if (meter < 1000) {
            return "距离" + (int) meter + "m";
        }
        // Dividing by 100, rounding, then dividing by 10.0 keeps one decimal. For example, 1234
        // gives 12.34, which rounds to 12 and shows as 距离1.2km, and 1250 rounds to 13 and shows as
        // 1.3km.
        return "距离" + Math.round(meter / 100) / 10.0 + "km";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each of the three methods receives the list position, which the owner uses to find the
     * VRBean for details, navigation or favouriting.
     */
    public interface OnItemClick {
        void onItemClick(int position);

        void onDHangClick(int position);

        void onSaveClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView picIv;
        private TextView nameTv;
        private TextView juliTv;
        private TextView saveTv;
        private TextView dhangTv;

        ViewHolder(View itemView) {
            super(itemView);
            picIv = itemView.findViewById(R.id.first_pic_iv);
            nameTv = itemView.findViewById(R.id.first_name_tv);
            juliTv = itemView.findViewById(R.id.first_juli_tv);
            saveTv = itemView.findViewById(R.id.first_save_tv);
            dhangTv = itemView.findViewById(R.id.first_dhang_tv);
        }
    }
}
