/*
 * Generic web page screen that reads a "title" and a "url" extra; VRH5Activity reuses it
 * unchanged. An X5 web view is added to the layout in code. A chrome client drives a progress bar,
 * and the back control steps through web history before it closes the screen. The web view is
 * destroyed in onDestroy.
 */
package com.rentevan.jiejing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.BaseActivity;
import com.rentevan.jiejing.base.X5WebView;

/**
 * 网页页面（extras "title"、"url"），VR 和 banner 页面也用它
 */
public class X5WebActivity extends BaseActivity {
    private X5WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5web);
        TextView backIv = (TextView) findViewById(R.id.back_iv);
        TextView titleTv = (TextView) findViewById(R.id.x5_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.x5_progressbar);
        FrameLayout webLay = (FrameLayout) findViewById(R.id.x5_web_lay);
        // The web view is created in code with this activity as context and added to a frame in
        // the layout.
        webView = new X5WebView(this);
        webLay.addView(webView);
        // A missing "title" extra passes null to setText.
        titleTv.setText(getIntent().getStringExtra("title"));
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar shows each progress value from 0 to 100 and is hidden only at exactly
                // 100, so a new page load shows it again.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first goes back through pages visited inside the view, and closes the
                // activity only when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The URL extra is loaded as given, with no check.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, since the view was created and attached here.
        webView.destroy();
        super.onDestroy();
    }
}
