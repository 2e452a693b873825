/*
 * Exposes two methods to page JavaScript. toVr starts VRH5Activity with the url and title as
 * extras, and toVip starts VipActivity. Both launch from the Activity given to the constructor.
 */
package com.rentevan.jiejing.receiver;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.rentevan.jiejing.activity.VRH5Activity;
import com.rentevan.jiejing.activity.VipActivity;

/**
 * 地球页面（MiddleFragment）的 js 接口，页面里以 "android" 调用
 */
public class MyJsBridge {
    private Activity activity;

    public MyJsBridge(Activity activity) {
        this.activity = activity;
    }

    //打开景点的 VR 页面
    @JavascriptInterface
    public void toVr(String url, String title) {
        // Only methods marked @JavascriptInterface can be called from the page.
        Intent intent = new Intent(activity, VRH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    //打开会员页面
    @JavascriptInterface
    public void toVip() {
        activity.startActivity(new Intent(activity, VipActivity.class));
    }
}
