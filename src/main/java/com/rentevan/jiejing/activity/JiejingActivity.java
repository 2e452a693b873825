/*
 * Opens the street-view web page for the point given by the "jingd" and "weid" extras, loaded in
 * an X5WebView that is built in code and destroyed with the activity.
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
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;

/**
 * 街景页面：extras "jingd" 经度、"weid" 纬度
 */
public class JiejingActivity extends BaseActivity {
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiejing);
        TextView backIv = (TextView) findViewById(R.id.back_iv);
        FrameLayout webLay = (FrameLayout) findViewById(R.id.jiejing_web_lay);
        webView = new X5WebView(this);
        webLay.addView(webView);
        webView.setWebViewClient(new WebViewClient());
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        String jingd = getIntent().getStringExtra("jingd");
        String weid = getIntent().getStringExtra("weid");
        // Both extras are concatenated into the query without encoding, so a missing extra appears
        // as the text "null". The full address is then passed through RetrofitManagers.resolve
        // before loading.
        webView.loadUrl(RetrofitManagers.resolve("https://api.jiejing.example/jingdian_ty/html/jiejing.html?jingd="
                + jingd + "&weid=" + weid));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
