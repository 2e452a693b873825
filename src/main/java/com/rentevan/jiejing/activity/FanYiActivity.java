/*
 * Loads the translation page named by the "url" extra into an X5WebView that is built in code,
 * added to a frame layout and given a default WebViewClient before loading.
 */
package com.rentevan.jiejing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebViewClient;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.BaseActivity;
import com.rentevan.jiejing.base.X5WebView;

/**
 * 翻译页面：extra "url" 是后台给的翻译网页
 */
public class FanYiActivity extends BaseActivity {
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanyi);
        TextView backIv = (TextView) findViewById(R.id.back_iv);
        FrameLayout webLay = (FrameLayout) findViewById(R.id.fanyi_web_lay);
        webView = new X5WebView(this);
        webLay.addView(webView);
        webView.setWebViewClient(new WebViewClient());
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, so it is released together with the
        // activity that owns it.
        webView.destroy();
        super.onDestroy();
    }
}
