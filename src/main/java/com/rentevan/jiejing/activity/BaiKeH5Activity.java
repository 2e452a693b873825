/*
 * Shows a web encyclopedia page for the title passed in the "desc" extra inside a WebView, with a
 * progress bar, in-page back navigation and a membership gate. When page loading reaches 100 and
 * the cached membership flag is 0, a one-shot Timer posts message 102 to mHandler five seconds
 * later, and the handler shows the VIP dialog at most once. onResume refreshes the flag from the
 * server and dismisses that dialog for members. Downloads the page starts go through a storage
 * permission request and a download guarded by isDown, then an install intent for the saved APK.
 * onDestroy cancels the timer, drops pending handler messages and tears down the WebView.
 */
package com.rentevan.jiejing.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.MyApp;
import com.rentevan.jiejing.base.MyFileProvider;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.dialogutil.VipDialogUtil;
import com.rentevan.jiejing.utils.download.DownloadUtil;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;
import com.rentevan.jiejing.utils.permissutil.KbPermission;
import com.rentevan.jiejing.utils.permissutil.KbPermissionListener;
import com.rentevan.jiejing.utils.permissutil.KbPermissionUtils;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//此为百科界面

public class BaiKeH5Activity extends AppCompatActivity {
    /**
     * Hosts the WebView, which is created in code rather than inflated, so onDestroy must remove
     * it from here before destroying it.
     */
    private FrameLayout frame;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * title is used both as header text and as the last part of the page address. Update_URL holds
     * the latest URL reported by the download listener and is read later by downloadFile.
     */
    private String title, Update_URL;
    private ImageView backIv;
    private Activity activity;
    /**
     * Non-null while the VIP dialog exists; showDialog returns early while it is set, and getIsVip
     * clears it once the user is a member.
     */
    private VipDialogUtil vipUtil;
    /**
     * Set by startTimerKill; cancelled and nulled both by message 102 and by onDestroy.
     */
    private Timer timerKill;

    /**
     * Created without a Looper argument during activity construction, so it binds to the main
     * thread and handleMessage may touch views even though the Timer posts from its own thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The cached flag is checked again here because getIsVip may have changed it
                // during the five-second wait. The dialog is shown only when
                // AppUtil.isDismiss(activity) returns true.
                case 102:
                    if (timerKill != null) {
                        timerKill.cancel();
                        timerKill = null;
                    }
                    if (SharePManager.getCachedVip() == 0) {
                        if (AppUtil.isDismiss(activity))
                            showDialog();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baikeh5);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        backIv = findViewById(R.id.back_iv);
        // Built with the application context and attached to frame by hand, so the explicit
        // teardown in onDestroy is what releases it.
        webView = new WebView(getApplicationContext());
        progressBar = findViewById(R.id.webview_progressbar);
        frame = findViewById(R.id.frame_h5_lay);
        TextView nametv = findViewById(R.id.h5_nametv);
        frame.addView(webView);
        // Must run before loadUrl so the clients, JavaScript and mixed-content settings already
        // apply to the first page.
        initWebSettings();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through web history first and finishes only when there is none, the
                // same rule onKeyDown applies to the hardware back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        //页面开始数据处理
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("desc");
        nametv.setText(title);
        // The address is the fixed prefix plus the raw title; if the "desc" extra is missing,
        // string concatenation appends the text "null".
        webView.loadUrl("https://baike.baidu.com/item/" + title);
        // Each download event overwrites Update_URL and calls requestDown. While a download is
        // running, isDown is false, so the new event starts nothing.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long
                    contentLength) {
                Update_URL = downloadUrl;
                requestDown();
            }
        });
    }

    /**
     * Creates the dialog only once per activity instance. Its onFinish callback closes this
     * screen, and toVip opens VipActivity without closing it.
     */
    private void showDialog() {
        if (vipUtil != null) return;
        vipUtil = new VipDialogUtil(activity);
        vipUtil.showWarn();
        vipUtil.setCallListener(new VipDialogUtil.CallListener() {
            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void toVip() {
                toIntent(VipActivity.class);
            }
        });
    }

    private void toIntent(Class cla) {
        Intent intent = new Intent(activity, cla);
        startActivity(intent);
    }

    /**
     * Schedules a single run after 5 * 1000 = 5000 ms on the Timer's own thread, so the task only
     * posts message 102. The null check matters because onDestroy nulls mHandler.
     */
    private void startTimerKill() {
        timerKill = new Timer();
        TimerTask timerTaskKill = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 102;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        };
        timerKill.schedule(timerTaskKill, 5 * 1000);
    }

    //以下是配置webview
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        webView.clearCache(true);//清除缓存
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//开启硬件加速
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(mWebChromeClientBase);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);// 支持javascript脚本
        ws.setDomStorageEnabled(true);// 启用或禁用DOM缓存。
        ws.setBlockNetworkImage(false);// 允许从网络上加载图像。
        ws.setGeolocationEnabled(true);// 设置是否启用地理定位
        webView.requestFocusFromTouch();
        // https 页面里不加载 http 内容
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * 覆盖返回按键,使得可以在内部返回上一层网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when the WebView has history; otherwise default handling runs,
        // which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();//获取网页的历史浏览记录
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A field initializer, so it already exists when initWebSettings installs it during onCreate.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 当进入白名单回调
            if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp") || url.startsWith("weixin://wap/pay?")) {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://mobile.yangkeduo.com/duo_transfer_channel.html");
                    view.loadUrl(url, extraHeaders);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始加载网页时要做的工作
            super.onPageStarted(view, url, favicon);
        }

        // Makes the WebView visible again if something has set it to GONE; nothing here hides it.
        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完成时要做的工作
            super.onPageFinished(view, url);
            //显示网页布局
            if (webView.getVisibility() == View.GONE)
                webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            //加载页面资源时调用。
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);
        }

        // Any certificate error cancels the request instead of proceeding, so pages with bad
        // certificates do not load.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            handler.cancel();
        }
    };
    //    webchromeclient
    private WebChromeClientBase mWebChromeClientBase = new WebChromeClientBase();

    private class WebChromeClientBase extends WebChromeClient {
        /**
         * Shows the bar and updates it on every report. For example, 40 displays 40; 100 hides the
         * bar and, if the cached flag is 0, starts the countdown to the VIP dialog.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //网页加载的进度条
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                //加载完成进度条消失
                progressBar.setVisibility(View.GONE);
                if (SharePManager.getCachedVip() == 0)
                    startTimerKill();
            }

        }

        /**
         * When AppUtil.isDismiss(activity) is false, the request is denied at once. Otherwise a
         * non-cancelable dialog forces one of the two buttons, so the callback is always invoked.
         * The retain argument is false each time, so the choice is not remembered and the next
         * request prompts again.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!AppUtil.isDismiss(activity)) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

    }

    @Override
    protected void onDestroy() {
        // The timer and handler are stopped first so that no message 102 arrives after
        // destruction. The WebView then loses its clients, stops loading, loads an empty document
        // and clears history before destroy.
        if (webView != null) {
            frame.removeView(webView);
            //取消倒计时踢出
            if (timerKill != null) {
                timerKill.cancel();
                timerKill = null;
            }
            //应用结束
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                // Nulling the field makes a Timer task that is already running skip its
                // sendMessage.
                mHandler = null;
            }
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    /**
     * True when no download is in progress. It is set false just before downloadFile and set true
     * again in onFinish or onFailure, which keeps at most one download started from this screen.
     */
    private boolean isDown = true;

    //权限申请结果交给 KbPermission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
    }


    //下载
    private void requestDown() {
        // On this path the download starts only from onPermit. onCancel does nothing, so a refusal
        // leaves isDown true and downloads nothing.
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(activity).requestCode(100).
                    permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callBack(new KbPermissionListener() {
                @Override
                public void onPermit(int i, String... strings) {
                    if (isDown) {
                        isDown = false;
                        downloadFile();
                    }
                }

                @Override
                public void onCancel(int i, String... strings) {
                }
            }).send();
        } else {
            if (isDown) {
                isDown = false;
                downloadFile();
            }
        }
    }

    /**
     * Evaluated once at construction. update() installs from this fixed path, not from the
     * filePath that onFinish receives.
     */
    private String saveFileName = MyApp.getContext().getExternalFilesDir(null) + "/download/" + "zupdate.apk";

    private void downloadFile() {
        // Every callback hops to the UI thread through runOnUiThread before touching views or
        // isDown.
        new DownloadUtil().downloadFile(Update_URL, new com.rentevan.jiejing.utils.download.DownloadListener() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(final int currentLength) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(currentLength);
                        if (currentLength == 100) {
                            progressBar.setVisibility(View.GONE);
                            ToastHelper.showCenterToast("下载完成");
                        }
                    }
                });
            }

            @Override
            public void onFinish(String filePath) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isDown = true;
                        update();
                    }
                });
            }

            @Override
            public void onFailure(final String erroInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //下载失败
                        isDown = true;
                        Toast.makeText(activity, erroInfo, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


    }

    private void update() {
        File file = new File(saveFileName);
        if (!file.exists()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The path is rebuilt from the same parts as saveFileName, so the two must be kept in
            // step.
            Uri apkUri = MyFileProvider.getUriForFile(activity, "com.rentevan.jiejing" + ".myfileprovider", new File(MyApp.getContext().getExternalFilesDir(null) + "/download/",
                    "zupdate.apk"));//在AndroidManifest中的android:authorities值
            Intent iv = new Intent(Intent.ACTION_VIEW);
            iv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            iv.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            iv.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(iv);
        } else {
            Intent iv = new Intent(Intent.ACTION_VIEW);
            iv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            iv.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            startActivity(iv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from VipActivity, so a purchase made there
        // can dismiss the dialog.
        getIsVip();
        if (vipUtil != null) {
            vipUtil.resumePlay();
        }
    }

    /**
     * Sends the cached user id, channel and version strings and caches is_member on success. A
     * value of 1 dismisses and clears vipUtil, and because the handler checks for 0, the timed
     * dialog then stays away. onStatus ignores errors, leaving the cached flag unchanged.
     */
    private void getIsVip() {
        Map<String, String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("qudao", getString(R.string.youmeng_channel));
        params.put("versions", getString(R.string.update_version));
        RxManager rxManager = new RxManager();
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.backend.example/jingdian_ty/");
        rxManager.addObserver(managers.doRequest(managers.getRequestService().isVip(params), new RxObserverListener<VipBean>() {
            @Override
            public void onSuccess(VipBean vipBean) {
                if (vipBean != null) {
                    SharePManager.setCachedVip(vipBean.getIs_member());
                    if (vipBean.getIs_member() == 1) {
                        if (vipUtil != null) {
                            vipUtil.dismiss();
                            vipUtil = null;
                        }
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {

            }
        }));
    }

    /**
     * Opens the URL in an external app through ACTION_VIEW with the BROWSABLE category.
     */
    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
