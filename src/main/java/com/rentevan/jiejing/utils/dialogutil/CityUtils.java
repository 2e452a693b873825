/*
 * Shows a full-screen popup that slides up from the bottom and lists MyJDBean entries through
 * EarthJDAdapter. Tapping a row passes its position to the registered OnItemClick and then closes
 * the popup. The close icon or the dialog_lay background only closes it. The popup built by the
 * latest getPopupWindow call is kept in a field, and both the row handler and the shared click
 * listener dismiss whatever that field holds when tapped.
 */
package com.rentevan.jiejing.utils.dialogutil;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.adapter.EarthJDAdapter;
import com.rentevan.jiejing.bean.MyJDBean;

import java.util.List;

/**
 * city popwindow
 */
public class CityUtils {
    private Activity activity;
    PopupWindow popupWindow;
    /**
     * Read without a null check when a row is tapped, so setOnItemClick must run before the popup
     * can be used.
     */
    public OnItemClick itemClick;

    public interface OnItemClick {
        void onItemClick(int pos);
    }

    public CityUtils(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * 获取popwindow
     *
     * @param activity
     */
    public void getPopupWindow(Activity activity, List<MyJDBean> userJDPacts) {
        // Inflated only to serve as the parent view for showAtLocation; it is never added to the
        // screen.
        View parentView = View.inflate(activity, R.layout.activity_main, null);//底布局
        View view = View.inflate(activity, R.layout.pop_city_lay, null);
        RelativeLayout dialog_lay = view.findViewById(R.id.dialog_lay);
        ListView poplist = view.findViewById(R.id.city_poplist);
        ImageView close_list_data = view.findViewById(R.id.close_list_data);
        close_list_data.setOnClickListener(click);
        //设置adapter
        EarthJDAdapter popAdapter = new EarthJDAdapter(activity, userJDPacts);
        poplist.setAdapter(popAdapter);
        poplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int poition, long id) {
                //处理逻辑，窗口消失掉
                itemClick.onItemClick(poition);
                // Dismissal comes after the callback, so the listener runs while the popup is
                // still showing.
                popupWindow.dismiss();
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //获取焦点
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        //设置点击popwindow外屏幕是否消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置显示的偏移量，自适应手机屏幕
        WindowManager wm2 = activity.getWindowManager();
        DisplayMetrics metrics2 = new DisplayMetrics();
        wm2.getDefaultDisplay().getMetrics(metrics2);
        int height = metrics2.heightPixels;
        // Replaces the MATCH_PARENT height with the display height in pixels, e.g. 1920 on a
        // 1080×1920 screen.
        popupWindow.setHeight(Math.round(height));
        // 设置好参数之后再show
        //设置弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        //将popupWindow展示出来
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        dialog_lay.setOnClickListener(click);
    }

    /**
     * Both close targets fall through to the same dismiss; taps on any other view id do nothing.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_list_data://列表关闭
                case R.id.dialog_lay:
                    popupWindow.dismiss();
                    break;
            }
        }
    };
}
