/*
 * Hosts the panoramic earth page in a web view built in code, and keeps the page told whether the
 * user is a member. onActivityCreated creates the view, adds it to the layout container, exposes a
 * MyJsBridge object to page script under the name android, and loads the page. getIsVip runs each
 * time loading reaches full progress and each time the fragment is shown or resumed while visible.
 * It queries the server, caches the reply in SharePManager and passes the member flag into the
 * page's getUserInfo function. onDestroy detaches and destroys the view.
 */
package com.rentevan.jiejing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.X5WebView;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.receiver.MyJsBridge;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 360度全景
 */
public class MiddleFragment extends Fragment{

    private X5WebView wv;
    private FrameLayout mLay;
    /**
     * Created with the fragment, but its callbacks use progressBar, which is set only in
     * onActivityCreated.
     */
    private WebChromeClientBase mWebChromeClientBase=new WebChromeClientBase();
    private Activity activity;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.afragment_middle, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // A null activity skips all setup and leaves wv null; onDestroy checks for that.
        if (activity!=null){
            wv = new X5WebView(activity);
            progressBar = (ProgressBar) activity.findViewById(R.id.webmiddle_progressbar);
            mLay = (FrameLayout) activity.findViewById(R.id.middle_webwv_lay);

            mLay.addView(wv);
            wv.clearHistory();
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            MyJsBridge myJsBridge = new MyJsBridge(activity);
            // Page script reaches the bridge as the android object; it is registered before
            // loadUrl so the first page load already has it.
            wv.addJavascriptInterface(myJsBridge, "android");
            wv.setWebChromeClient(mWebChromeClientBase);
            wv.setWebViewClient(webViewClient);
            wv.loadUrl("https://api.jiejing.example/jingdian_ty/html/earth2.html");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible())
            onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike the account page, this runs even when no user id is cached and sends whatever
        // SharePManager returns as id_user.
        if (!hidden)
        getIsVip();
    }

    /**
     * Same membership request as the account page. On success the reply updates the cache and is
     * passed into the page as a quoted string, e.g. a member flag of 1 becomes
     * javascript:getUserInfo('1').
     */
    private void getIsVip(){
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("qudao",getString(R.string.youmeng_channel));
        map.put("versions", getString(R.string.update_version));
        RxManager manager = new RxManager();
        RetrofitManagers.getInstance().setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        manager.addObserver(RetrofitManagers.getInstance().doRequest(
                RetrofitManagers.getInstance().getRequestService().isVip(map),
                new RxObserverListener<VipBean>() {
                    @Override
                    public void onSuccess(VipBean bean) {
                        if (bean!=null){
                            SharePManager.setCachedVip(bean.getIs_member());
                            SharePManager.setCACHED_VIP_END(bean.getTime_to());
                            SharePManager.setCACHED_VIP_TYPE(bean.getMember_type());
                            wv.loadUrl("javascript:getUserInfo('" + bean.getIs_member() + "')");
                        }
                    }

                    @Override
                    public void onStatus(ErrorBean error) {

                    }
                }
        ));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent before destroy, so the layout no longer holds it.
        if (wv != null) {
            mLay.removeView(wv);
            wv.destroy();
        }
    }

    private class WebChromeClientBase extends WebChromeClient {

        /**
         * The bar is shown on every progress report and hidden at 100, which also triggers
         * getIsVip; a page that reports 100 more than once sends one request per report.
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(i);
            if (i==100){
                progressBar.setVisibility(View.GONE);
                getIsVip();
            }
        }
    }

    WebViewClient webViewClient=new WebViewClient(){
        /**
         * @return true：表示希望在这里对请求的URL进行拦截和相关的处理
         * */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Returning true means the web view never navigates by itself. Links of the earth
            // page's own site are reloaded in this view with an extra Referer header. Other http,
            // https and ftp links and Wechat pay links go to the system through ACTION_VIEW, so no
            // outside page reaches the bridge. Any other scheme is dropped.
            if (s.startsWith("http")||s.startsWith("https")||s.startsWith("ftp")|| s.startsWith("weixin://wap/pay?")){
                // This is a plain prefix match: only URLs that start with the API host over https
                // stay in the view. For example, a link to the same host over http passes the
                // outer test but fails this one, so it goes to the system.
                if(!s.startsWith("https://api.jiejing.example/")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(s);
                    intent.setData(content_url);
                    startActivity(intent);
                }else {
                    // Links within the site are reloaded here with a fixed Referer header added to
                    // the request.
                    Map<String,String> extraHeaders=new HashMap<>();
                    extraHeaders.put("Referer","https://mobile.yangkeduo.com/duo_transfer_channel.html");
                    webView.loadUrl(s,extraHeaders);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // Any certificate error cancels the load, so that page or resource is not shown.
            sslErrorHandler.cancel();
        }
    };



}
