/*
 * Shows the same full-screen bottom popup layout as the sharing popup, but every button, including
 * the two share buttons, only closes it and nothing is sent. The popup from the latest
 * getPopupWindow call is kept in a field, and the shared click listener dismisses whatever that
 * field holds.
 */
package com.rentevan.jiejing.utils.dialogutil;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevan.jiejing.R;

/**
 * share
 */
public class ThirdUtils {
    /**
     * Set by the constructor; getPopupWindow uses its own activity parameter instead.
     */
    private Activity activity;
    private PopupWindow popupWindow;

    public ThirdUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取popwindow
     *
     * @param activity
     */
    public void getPopupWindow(Activity activity) {
        // Inflated only as the parent view handed to showAtLocation; it is not shown itself.
        View parentView = View.inflate(activity, R.layout.activity_main, null);//底布局
        View view = View.inflate(activity, R.layout.pop_share_lay, null);
        RelativeLayout dialog_lay = view.findViewById(R.id.dialog_lay);
        TextView share_friend_tv = view.findViewById(R.id.share_friend_tv);
        TextView share_ciycle_tv = view.findViewById(R.id.share_ciycle_tv);
        // Created fresh on each call, so the field always points at the newest popup.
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
        // Overrides the MATCH_PARENT height with the display height in pixels.
        popupWindow.setHeight(Math.round(height));
        // 设置好参数之后再show
        //设置弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        //将popupWindow展示出来
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        share_friend_tv.setOnClickListener(click);
        share_ciycle_tv.setOnClickListener(click);
        dialog_lay.setOnClickListener(click);
    }

    /**
     * All three ids lead to the same dismiss, and any other id is ignored.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_friend_tv://点击分享
                    popupWindow.dismiss();
                    break;
                case R.id.share_ciycle_tv://朋友圈
                    popupWindow.dismiss();
                    break;
                case R.id.dialog_lay:
                    popupWindow.dismiss();
                    break;
            }
        }
    };
}
