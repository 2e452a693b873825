/*
 * Shows the user agreement or the privacy policy in an embedded X5 web view, choosing the page and
 * title from the "type" extra. SetActivity is the caller that sends "1" or "2". The web view is
 * built in code and added to a frame in the layout, so onDestroy has to release it.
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
 * 用户协议（type 1）和隐私政策（type 2）页面
 */
public class NormalH5Activity extends BaseActivity {
    /**
     * Created in onCreate and destroyed in onDestroy, so it is non-null between those two
     * callbacks.
     */
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_h5);
        TextView backIv = (TextView) findViewById(R.id.back_iv);
        TextView titleTv = (TextView) findViewById(R.id.normal_title_tv);
        FrameLayout webLay = (FrameLayout) findViewById(R.id.normal_web_lay);
        // Built with this activity as its context and then placed in the layout frame, because the
        // layout does not declare the view itself.
        webView = new X5WebView(this);
        webLay.addView(webView);
        // A plain WebViewClient keeps link navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts empty, so a missing or unknown type leaves only the base path plus "", and the
        // title keeps whatever text the layout gives it.
        String page = "";
        String type = getIntent().getStringExtra("type");
        // The string compare is written constant-first, so a null extra simply falls through both
        // branches. For example, type "2" sets the title to 隐私政策 and the page to
        // privacy_policy.html.
        if ("1".equals(type)) {
            titleTv.setText("用户协议");
            page = "user_agreement.html";
        } else if ("2".equals(type)) {
            titleTv.setText("隐私政策");
            page = "privacy_policy.html";
        }
        // The page name is appended to a fixed directory path, and the whole string goes through
        // RetrofitManagers.resolve before it is loaded.
        webView.loadUrl(RetrofitManagers.resolve("https://api.jiejing.example/jingdian_ty/html/" + page));
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity is still fully
        // alive.
        webView.destroy();
        super.onDestroy();
    }
}
