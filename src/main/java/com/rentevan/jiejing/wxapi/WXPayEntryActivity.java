/*
 * Turns a WeChat payment result into one of three strings stored in CacheShare under
 * "paychang"/"payres", then closes. VipActivity reads the stored value when it resumes and toasts
 * it. Responses of other types are ignored, and the activity finishes in every case.
 */
package com.rentevan.jiejing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.utils.CacheShare;

/**
 * 微信支付结果回调，结果由VipActivity的onResume读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_id), true);
        // The SDK delivers the payment result by calling onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay-type responses write a value. Anything else leaves an earlier stored result
        // untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //取值与VipActivity中的比较一致
            String value;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // ERR_OK maps to "succesful" and ERR_USER_CANCEL to "cancle". Every other code,
                // for example -1, maps to "fail".
                value = "succesful";
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                value = "cancle";
            } else {
                value = "fail";
            }
            // Stored before finish, so the value is in place by the time the underlying
            // VipActivity resumes.
            CacheShare.putValue(this, "paychang", "payres", value);
        }
        finish();
    }
}
