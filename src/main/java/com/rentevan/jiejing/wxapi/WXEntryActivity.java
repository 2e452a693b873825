/*
 * Receives WeChat callbacks and acts only on login authorisation. A successful SendAuth response
 * hands its code to a background thread, which trades it for an access token and openid, then
 * fetches the user's profile. Back on the UI thread, the profile JSON is cached in SharePManager
 * for the login screen to use, or a failure toast is shown. The activity finishes after every
 * outcome, but only once the network work is done when authorisation succeeded.
 */
package com.rentevan.jiejing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信登录授权回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, so each intent that reaches a live instance
     * goes through the same handler.
     */
    private IWXAPI api;
    /**
     * One OkHttpClient serves both sequential requests made by get.
     */
    private OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_id), true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled now.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 只处理登录授权，分享等其它回调直接关闭
        if (baseResp instanceof SendAuth.Resp) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    getWxInfo(((SendAuth.Resp) baseResp).code);
                    // Returns without finishing: getWxInfo finishes the activity itself once its
                    // background requests have answered.
                    return;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastHelper.showCenterToast("拒绝授权");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastHelper.showCenterToast("取消授权");
                    break;
                default:
                    ToastHelper.showCenterToast("登录失败");
                    break;
            }
        }
        // Reached by denied, cancelled and failed logins after their toast, and by every response
        // that is not a SendAuth.Resp.
        finish();
    }

    /**
     * 用授权code换取access_token和openid，再获取用户信息并缓存，登录页onResume时登录
     */
    private void getWxInfo(String code) {
        // The code is used as given in the query string. The token answer must carry access_token
        // and openid, because the next request uses both.
        final String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + getString(R.string.wx_id)
                + "&secret=" + getString(R.string.wx_secret) + "&code=" + code + "&grant_type=authorization_code";
        // The two requests run on a plain thread because OkHttp's execute blocks. Toasting,
        // caching and finish are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info;
                try {
                    // JSONObject.getString throws JSONException when a key is missing. A token
                    // answer without access_token or openid, or a profile without openid,
                    // therefore lands in the catch with info set to null.
                    JSONObject token = new JSONObject(get(tokenUrl));
                    info = get("https://api.weixin.qq.com/sns/userinfo?access_token=" + token.getString("access_token")
                            + "&openid=" + token.getString("openid"));
                    //没有openid即获取失败
                    new JSONObject(info).getString("openid");
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    info = null;
                }
                // A final copy is needed so the UI-thread Runnable can read the result.
                final String wxInfo = info;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wxInfo == null) {
                            ToastHelper.showCenterToast("登录失败");
                        } else {
                            // Only a profile containing openid is stored; what is cached is the
                            // raw profile JSON text.
                            SharePManager.setCACHED_WX_INFO(wxInfo);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private String get(String url) throws IOException {
        // The URL goes through RetrofitManagers.resolve before the request is built, rather than
        // being used directly.
        Request request = new Request.Builder().url(RetrofitManagers.resolve(url)).build();
        // Try-with-resources closes the response, and its body, on both the return and the throw.
        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status becomes an IOException (for example "HTTP 500"), which getWxInfo
            // treats like a network failure.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
