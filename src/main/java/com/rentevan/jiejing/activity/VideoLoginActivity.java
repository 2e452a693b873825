/*
 * Plays a looping background video while offering WeChat authorization, a skip-to-main option and
 * links to the two agreement pages. Sending the auth request is gated by the agreement flag
 * isSelect and uses the api registered in onCreate. The server login happens later, in onResume:
 * when no user id is cached but WeChat profile JSON is, the profile fields are copied into
 * SharePManager and toLogin posts them with device identifiers and a computed key. On success the
 * returned uuid is stored and the main screen opens. A progress dialog, created lazily on the main
 * looper, spans the request.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.AppManager;
import com.rentevan.jiejing.base.MyApp;
import com.rentevan.jiejing.bean.UserBean;
import com.rentevan.jiejing.utils.StrUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.commonutil.UUIDUtils;
import com.rentevan.jiejing.utils.netutil.EncryDataUtils;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频登录界面
 */
public class VideoLoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Cleared in onDestroy after playback stops; onResume checks for null before restarting
     * playback.
     */
    private VideoView videoView;
    private Activity activity;
    /**
     * Starts true, so login is allowed until the user toggles the checkbox off.
     */
    private boolean isSelect = true;
    /**
     * Created in regToWx during onCreate; onClick uses it for both the install check and the auth
     * request, so it must exist before any click.
     */
    private IWXAPI api;
    private String APPID;
    private ImageView ivSelect;

    //注册微信
    private void regToWx() {
        // APPID must already hold the resource value, which onCreate reads before calling this
        // method.
        api = WXAPIFactory.createWXAPI(activity, APPID, true);
        //将应用的appId注册到微信
        api.registerApp(APPID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//布局不受屏幕边界限制
        setContentView(R.layout.activity_video_login);
        // Kept as the context for every helper below, including the dialog Handlers, the device-id
        // lookups and the login request.
        activity = this;
        videoView = (VideoView) findViewById(R.id.videoView);
        APPID = getResources().getString(R.string.wx_id);
        //登录按钮
        TextView loginTv = (TextView) findViewById(R.id.wx_login_tv);
        //用户协议
        TextView yonghuxieyiTv = (TextView) findViewById(R.id.wx_yonghuxieyi_tv);
        //隐私政策
        TextView yinsizhengceTv = (TextView) findViewById(R.id.wx_yinsizhengce_tv);
        //不登录，随便逛逛
        TextView canleTv = (TextView) findViewById(R.id.wx_cancle_tv);
        //是否已协议勾选按钮
        ivSelect = (ImageView) findViewById(R.id.wx_gouxuan_iv);
        yonghuxieyiTv.setOnClickListener(this);
        yinsizhengceTv.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        canleTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        regToWx();
        String uri = "android.resource://com.rentevan.jiejing/" + R.raw.vedio_login;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.requestFocus();
        // A failing start() is caught and printed, so the rest of onCreate still runs and the
        // completion listener is still attached.
        try {
            videoView.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Restarting on completion makes the video loop; onResume also restarts it when the
        // activity returns to the foreground.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //不登录，随便逛逛
            case R.id.wx_cancle_tv:
                toMain();
                break;
            //勾选用户协议
            case R.id.wx_gouxuan_iv:
                // The flag flips before setImage runs, so the image shows the new state; for
                // example true becomes false and the unticked image appears.
                isSelect = !isSelect;
                setImage();
                break;
            //登录
            case R.id.wx_login_tv:
                // Without the flag the request is never built and only a toast appears; a missing
                // WeChat client is checked next.
                if (isSelect) {
                    if (!api.isWXAppInstalled()) {
                        ToastHelper.showCenterToast("您的设备未安装微信客户端");
                    } else {
                        // The auth result is not handled in this method; this class only sees its
                        // outcome through the cached profile JSON read in onResume.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    }
                } else {
                    ToastHelper.showCenterToast("请先勾选并同意用户协议");
                }
                break;
            //隐私政策
            case R.id.wx_yinsizhengce_tv:
                toOther("2");
                break;
            //用户协议
            case R.id.wx_yonghuxieyi_tv:
                toOther("1");
                break;
        }
    }

    //设置勾选框图片
    private void setImage() {
        if (isSelect) {
            ivSelect.setImageResource(R.mipmap.ic_wx_select);
        } else {
            ivSelect.setImageResource(R.mipmap.ic_wx_normal);
        }
    }

    /**
     * Passes the page selector as the string extra "type"; callers use "1" for the user agreement
     * and "2" for the privacy policy.
     */
    private void toOther(String type) {
        Intent intent = new Intent(activity, NormalH5Activity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 登录
     */
    public void toLogin() {
        // Each of these identifiers passes through StrUtil.toVoidNull before it goes into the
        // request map.
        String phone_model = UUIDUtils.getDeviceBrand() + UUIDUtils.getSystemModel();
        String mac = UUIDUtils.getMac(activity);
        String android_id = UUIDUtils.getAndroidId(activity);
        String imei0 = UUIDUtils.getIMEI(activity, 0);
        String imei1 = UUIDUtils.getIMEI(activity, 1);
        if (ExampleUtil.isEmpty(SharePManager.getUSER_OAID())) {
            // Prefer the cached OAID, then the one from MyApp, else an empty string. The
            // assignment inside the condition sets oaid before it is tested.
            if (ExampleUtil.isEmpty(oaid = MyApp.getOaid())) {
                oaid = "";
            }
        } else {
            oaid = SharePManager.getUSER_OAID();
        }
        // The dialog is shown before the request; error and status callbacks dismiss it, while
        // success leaves the activity through toMain.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("phone", "");
        map.put("code", "");
        map.put("openid", SharePManager.getCACHED_WX_OPPENID());
        map.put("wechat_photo", SharePManager.getCachedUserHead());
        map.put("nick_name", SharePManager.getCachedUsername());
        map.put("versions", getString(R.string.update_version));
        // Seconds since the epoch; for example 1700000000123 ms becomes 1700000000.
        map.put("date_time", String.valueOf(System.currentTimeMillis() / 1000));
        // The key is computed from the map as it stands here (phone, code, openid, photo,
        // nickname, version, time), so only those seven entries feed it; entries added below are
        // sent but not covered, and moving a put above this line changes the key.
        map.put("key", EncryDataUtils.encryData(ExampleUtil.formatUrlMap(map, true, true), "user_Login"));
        map.put("qudao", getString(R.string.youmeng_channel));
        map.put("device", "android");
        map.put("imei", StrUtil.toVoidNull(imei0));
        map.put("imei1", StrUtil.toVoidNull(imei1));
        map.put("device_id", StrUtil.toVoidNull(imei0));
        map.put("androidid", StrUtil.toVoidNull(android_id));
        map.put("mac", StrUtil.toVoidNull(mac));
        map.put("phone_model", StrUtil.toVoidNull(phone_model));
        map.put("oaid", StrUtil.toVoidNull(oaid));

        RxManager mRxManager = new RxManager();
        RetrofitManagers manager = RetrofitManagers.getInstance();
        // The base URL is set on the manager before getRequestService is called on the next line.
        manager.setHEADER_URL("https://service.example/jingdian_ty/");
        mRxManager.addObserver(manager.doRequest(manager.getRequestService().wxLogin(map), new RxObserverListener<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (bean != null) {
                    // The uuid must be stored first: umengEvent reads it back from SharePManager,
                    // and onResume skips the login path once it is set.
                    SharePManager.setCachedUserid(bean.getUuid());
                    umengEvent();
                    toMain();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissDialog();
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // The dialog is dismissed first and the activity stays open whichever toast
                // follows; a null message falls back to a fixed text.
                dismissDialog();
                if ("1001".equals(errorBean.getStatus())) {
                    ToastHelper.showCenterToast("登录成功");
                } else
                    ToastHelper.showCenterToast(errorBean.getMessage() == null ? "失败" : errorBean.getMessage() + "");
            }
        }));

    }

    /**
     * Created lazily on the main thread by showDialog and reused for later requests.
     */
    private ProgressDialog waitingDialog;
    /**
     * Filled by toLogin before the request map is built; stays an empty string when neither the
     * cache nor MyApp has a value.
     */
    private String oaid = "";

    /**
     * 显示加载对话框
     */
    private synchronized void showDialog() {
        // Posting to the main looper lets callers on any thread use this; synchronized covers only
        // the posting, while the check-and-show runs later on the UI thread.
        new Handler(activity.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (waitingDialog == null) {
                    waitingDialog = new ProgressDialog(activity);
                    waitingDialog.setIndeterminate(true);
                    waitingDialog.setCancelable(false);
                }
                // isShowing prevents a second show call, and the isDestroyed check keeps show from
                // running on a destroyed activity.
                if (waitingDialog != null && !waitingDialog.isShowing() &&
                        !activity.isDestroyed()) {
                    waitingDialog.show();
                }
            }
        });
    }

    /**
     * 移除加载对话框
     */
    private synchronized void dismissDialog() {
        // Posted to the same looper as showDialog, so a dismiss queued after a show runs after it.
        new Handler(activity.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (waitingDialog != null && waitingDialog.isShowing()
                        && !activity.isDestroyed()) {
                    waitingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
        // Runs only while no user id is cached, so each resume with stored profile JSON but no id
        // sends a new login request.
        if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
            String wxMessage = SharePManager.getCACHED_WX_INFO();
            if (!ExampleUtil.isEmpty(wxMessage)) {
                try {
                    // getString throws JSONException if any of the four keys is missing; the
                    // remaining setters are then skipped, yet toLogin still runs with whatever
                    // values were cached before.
                    JSONObject jsonObject = new JSONObject(wxMessage);
                    String nickname = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("headimgurl");
                    String openid = jsonObject.getString("openid");
                    String unionid = jsonObject.getString("unionid");
                    SharePManager.setCACHED_WX_OPPENID(openid);
                    SharePManager.setCACHED_WX_UNIONID(unionid);
                    SharePManager.setCachedUsername(nickname);
                    SharePManager.setCachedUserHead(headimgurl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                toLogin();
            }
        }
    }

    /**
     * 友盟统计
     */
    private void umengEvent() {
        Map<String, String> map = new HashMap<>();
        //统计事件
        //登录
        map.put("userid", SharePManager.getCachedUserid());
        // The "userid" value is the uuid that onSuccess stored just before calling this method.
        MobclickAgent.onEvent(activity, "__login", map);
    }

    /**
     * 跳转到主页
     */
    private void toMain() {
        // MainActivity is started only when AppManager does not report it, so no second copy is
        // stacked; this activity finishes either way.
        if (!AppManager.isActivityExist(MainActivity.is)) {
            startActivity(new Intent(activity, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapper returns AUDIO_SERVICE from the application context and every other service
        // from the normal base context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are dropped before the field is nulled; the completion listener would
        // otherwise call start on a stopped view.
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
        }
    }

    /**
     * 重写该方法，不交给父类处理任何按键事件
     * 相当于屏蔽按键（包括返回键）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

}
