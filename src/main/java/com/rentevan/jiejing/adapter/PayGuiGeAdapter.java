/*
 * Binds each PayBean in the list to a row inflated from item_pay_guige, showing its name, a price
 * after the ￥ sign and a struck-through original price. The row at position select gets one
 * background and name color, and every other row gets a second pair. Row views are recycled
 * through a ViewHolder kept in the view's tag, so inflation and view lookup happen once per row
 * view.
 */
package com.rentevan.jiejing.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.PayBean;

import java.util.List;

/**
 * 会员规格格子：名称、现价、原价；选中的一格换背景。
 */
public class PayGuiGeAdapter extends BaseAdapter {

    private Activity activity;
    private List<PayBean> list;
    // 选中的位置
    private int select;

    /**
     * select starts at 0, so the first row is highlighted until setSelect is called.
     */
    public PayGuiGeAdapter(Activity activity, List<PayBean> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Only stores the index, so the owner must call notifyDataSetChanged afterwards or rows
     * already on screen keep their old colors. An index outside 0..getCount()-1 leaves no row
     * highlighted.
     */
    public void setSelect(int position) {
        this.select = position;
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pay_guige, parent, false);
            holder = new ViewHolder();
            holder.guigeLay = convertView.findViewById(R.id.pay_guige_lay);
            holder.nameTv = convertView.findViewById(R.id.pay_guige_name_tv);
            holder.priceTv = convertView.findViewById(R.id.pay_guige_price_tv);
            holder.yuanjiaTv = convertView.findViewById(R.id.pay_guige_yuanjia_tv);
            // 原价加删除线
            holder.yuanjiaTv.setPaintFlags(holder.yuanjiaTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The holder goes in the tag so a recycled view skips the findViewById calls, and the
            // strike-through flag set above stays on the reused TextView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayBean bean = list.get(position);
        holder.nameTv.setText(bean.getGuige_name());
        holder.priceTv.setText("￥" + bean.getZhekou_money());
        holder.yuanjiaTv.setText("原价￥" + bean.getYuanjia_money());
        // Both branches set the background and the name color, because a recycled view still
        // carries the colors of the row it last showed. For example, with select 2, a view moved
        // from row 2 to row 5 must be reset to the unselected pair.
        if (position == select) {
            holder.guigeLay.setBackgroundColor(Color.parseColor("#FDF1DF"));
            holder.nameTv.setTextColor(Color.parseColor("#8A5A00"));
        } else {
            holder.guigeLay.setBackgroundColor(Color.parseColor("#F5F5F5"));
            holder.nameTv.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout guigeLay;
        private TextView nameTv;
        private TextView priceTv;
        private TextView yuanjiaTv;
    }
}
