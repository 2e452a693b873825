/*
 * Registers the app with the WeChat Open SDK when constructed, then offers a full-screen bottom
 * popup for sharing to a WeChat chat or to the timeline. getPopupWindow stores the title and text
 * in fields. The chosen share button closes the popup and builds a webpage message from those
 * fields, a 150×150 copy of the app logo and the share URL string resource. shareFriend and
 * shareCircle build the same message and differ only in the scene they send to. An empty title or
 * text falls back to fixed Chinese defaults, and so does a share called before any getPopupWindow.
 */
package com.rentevan.jiejing.utils.dialogutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.utils.ResourceUtil;
import com.rentevan.jiejing.utils.Util;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;

/**
 * share
 */
public class ShareUtils {
    private Activity activity;
    private IWXAPI api;
    /**
     * Text and title last passed to getPopupWindow; they are read when a share button is tapped,
     * not when the popup opens.
     */
    private String contents;
    private String titles;
    PopupWindow popupWindow;
    /**
     * The two WeChat scenes a share goes to: a chat, or the timeline.
     */
    private int mSessionScene = SendMessageToWX.Req.WXSceneSession;
    private int mTimelineScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Registering here means api is ready before any share method can run.
     */
    public ShareUtils(Activity activity) {
        this.activity = activity;
        // 注册微信分享
        regToWx();
    }

    //注册微信
    private void regToWx() {
        // The app id comes from the wx_id string resource, and the third argument asks the SDK to
        // check the app signature.
        api = WXAPIFactory.createWXAPI(activity, ResourceUtil.getVal(activity, R.string.wx_id), true);
        // 将该app注册到微信
        api.registerApp(ResourceUtil.getVal(activity, R.string.wx_id));
    }

    //分享好友
    public void shareFriend() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = ResourceUtil.getVal(activity, R.string.share_url);
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // A title that ExampleUtil.isEmpty reports as empty uses the default; the same test
        // decides the description below.
        if (ExampleUtil.isEmpty(titles)) {
            msg.title = "天眼3D街景-足不出户看世界";
        } else {
            msg.title = titles;
        }

        if (ExampleUtil.isEmpty(contents)) {
            msg.description = "720°全景地图看世界";
        } else {
            msg.description = contents;
        }

        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo);
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is the type followed by the current time in milliseconds, e.g. "webpage" and
        // 1234 give "webpage1234".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Session scene: sends to a chat rather than to the timeline.
        req.scene = mSessionScene;
        api.sendReq(req);
    }

    //分享朋友圈
    public void shareCircle() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = ResourceUtil.getVal(activity, R.string.share_url);
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        if (ExampleUtil.isEmpty(titles)) {
            msg.title = "天眼3D街景-足不出户看世界";
        } else {
            msg.title = titles;
        }

        if (ExampleUtil.isEmpty(contents)) {
            msg.description = "720°全景地图看世界";
        } else {
            msg.description = contents;
        }

        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo);
        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Timeline scene; everything else matches shareFriend.
        req.scene = mTimelineScene;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond count, and two calls in the same millisecond
        // produce the same tag.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取popwindow
     *
     * @param activity
     */
    public void getPopupWindow(Activity activity, String title, String content) {
        // Saved for the share methods, which run later from the click listener.
        titles = title;
        contents = content;
        View parentView = View.inflate(activity, R.layout.activity_main, null);//底布局
        View view = View.inflate(activity, R.layout.pop_share_lay, null);
        RelativeLayout dialog_lay = view.findViewById(R.id.dialog_lay);
        TextView share_friend_tv = view.findViewById(R.id.share_friend_tv);
        TextView share_ciycle_tv = view.findViewById(R.id.share_ciycle_tv);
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
        // The popup height becomes the full display height in pixels, replacing MATCH_PARENT.
        popupWindow.setHeight(Math.round(height));
        // 设置好参数之后再show
        //设置弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        //将popupWindow展示出来
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        share_friend_tv.setOnClickListener(click);
        share_ciycle_tv.setOnClickListener(click);
        // Tapping the dialog_lay background closes the popup without sharing.
        dialog_lay.setOnClickListener(click);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_friend_tv://点击分享
                    // The popup is dismissed before sending, so it is already gone when WeChat
                    // takes over.
                    popupWindow.dismiss();
                    shareFriend();
                    break;
                case R.id.share_ciycle_tv://朋友圈
                    popupWindow.dismiss();
                    shareCircle();
                    break;
                case R.id.dialog_lay:
                    popupWindow.dismiss();
                    break;
            }
        }
    };
}
