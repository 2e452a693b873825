/*
 * Creates the X5 WebView with JavaScript and DOM storage turned on in its settings at
 * construction, so every instance starts with both enabled.
 */
package com.rentevan.jiejing.base;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 内核 WebView：开启 JavaScript 与 DOM 存储
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
    }
}
