/*
 * Builds a WeChat PayReq and hands it to the WeChat app. The request carries the app id, the
 * merchant id from SharePManager, the prepay id, the fixed package "Sign=WXPay", the nonce and a
 * seconds timestamp. It is signed with the uppercase MD5 of those fields joined in name order plus
 * the merchant key. md5 returns lowercase hex, which Pay uppercases for the sign field.
 */
package com.rentevan.jiejing.wxpay;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.MyApp;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 微信支付：签名并唤起微信
 */
public class WXPayUtils {

    public WXPayUtils() {
    }

    public void Pay(String orderNo, String nonceStr) {
        String appId = MyApp.getContext().getString(R.string.wx_id);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = SharePManager.getWX_SHANGHU_ID();
        // The orderNo argument is used as the prepay id.
        req.prepayId = orderNo;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        // The timestamp is in whole seconds: 1700000000123 ms becomes "1700000000".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // 参数按名字排序后拼接，再加商户密钥做MD5
        String signStr = "appid=" + req.appId
                + "&noncestr=" + req.nonceStr
                + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId
                + "&prepayid=" + req.prepayId
                + "&timestamp=" + req.timeStamp
                + "&key=" + SharePManager.getWX_ZHIFU_KEY();
        // The signature covers the same field values that go into req, so changing any req field
        // after this line would invalidate it.
        req.sign = md5(signStr).toUpperCase();
        IWXAPI api = WXAPIFactory.createWXAPI(MyApp.getContext(), appId, true);
        // The app id is registered before sendReq on this freshly created IWXAPI.
        api.registerApp(appId);
        api.sendReq(req);
    }

    private String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns a signed byte into 0–255, and "%02x" pads it to two hex digits.
                // Byte -1 gives "ff" and byte 5 gives "05", so a 16-byte digest yields 32
                // characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm. Its absence is rethrown unchecked rather than
            // returning a partial signature.
            throw new RuntimeException(e);
        }
    }
}
