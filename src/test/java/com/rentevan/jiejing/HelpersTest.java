/*
 * Direct checks of helpers used by the screens: the MD5 login signature built from sorted,
 * URL-encoded fields, routing of permission results by request code, the WeChat order VipActivity
 * keeps in UserInfoSp, and VersionUtil's mapping from API level to step.
 */
package com.rentevan.jiejing;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Build;
import android.widget.TextView;

import com.rentevan.jiejing.activity.VipActivity;
import com.rentevan.jiejing.bean.WxPayBean;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.UserInfoSp;
import com.rentevan.jiejing.utils.commonutil.VersionUtil;
import com.rentevan.jiejing.utils.netutil.EncryDataUtils;
import com.rentevan.jiejing.utils.permissutil.KbPermission;
import com.rentevan.jiejing.utils.permissutil.KbPermissionListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HelpersTest extends AppTest {

    // The login key is the MD5 of the fields sorted by name, values URL-encoded, then "user_Login"
    @Test
    public void loginSignature() throws Exception {
        Map<String, String> map = new HashMap<>();
        // Empty values are still part of the signature: they appear as "code=" and "phone=" with
        // nothing after the equals sign.
        map.put("phone", "");
        map.put("code", "");
        map.put("openid", "oW1");
        map.put("wechat_photo", "http://h/a.png?s=1");
        map.put("nick_name", "小明 A");
        map.put("versions", "1.0");
        map.put("date_time", "1700000000");
        // Keys run in name order, from code through wechat_photo. Values are form-encoded, so the
        // space becomes "+" and "://", "?" and "=" become percent escapes. "user_Login" is
        // appended with no separator.
        String signed = "code=&date_time=1700000000&nick_name=%E5%B0%8F%E6%98%8E+A&openid=oW1&phone=&versions=1.0"
                + "&wechat_photo=http%3A%2F%2Fh%2Fa.png%3Fs%3D1user_Login";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, md5) reads the digest as unsigned, and "%032x" pads it with leading zeros
        // to 32 lowercase hex digits, the form expected from encryData.
        assertEquals(String.format("%032x", new BigInteger(1, md5)),
                EncryDataUtils.encryData(ExampleUtil.formatUrlMap(map, true, true), "user_Login"));
    }

    // Each permission result reaches its own request's listener; onPermit only when all are granted
    @Test
    public void permissionResultsReachTheirListener() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder log = new StringBuilder();
        // Two requests with different codes are pending at once, and their results arrive in
        // reverse order.
        ask(a, 1, log, CAMERA, RECORD_AUDIO);
        ask(a, 2, log, READ_CONTACTS);
        KbPermission.onRequestPermissionResult(2, new String[]{READ_CONTACTS}, new int[]{0});
        // For request 1, the CAMERA result 0 means granted and RECORD_AUDIO's -1 means denied, so
        // onCancel fires and lists only RECORD_AUDIO. The log order shows that each result reached
        // its own listener as it arrived.
        KbPermission.onRequestPermissionResult(1, new String[]{CAMERA, RECORD_AUDIO}, new int[]{0, -1});
        assertEquals("permit2[" + READ_CONTACTS + "] cancel1[" + RECORD_AUDIO + "] ", log.toString());
    }

    // The WeChat order VipActivity saves is read back from UserInfoSp
    @Test
    public void wechatOrderKept() throws Exception {
        SharePManager.setCachedUserid("t1-order");
        VipActivity v = launch(VipActivity.class, null);
        TextView buy = v.findViewById(R.id.tv_select_buy);
        // The button text starts with "立即开通" once the plans have loaded.
        waitFor(() -> buy.getText().toString().startsWith("立即开通"));
        buy.performClick();
        waitFor(() -> UserInfoSp.getObject(v, WxPayBean.class) != null);
        WxPayBean order = UserInfoSp.getObject(v, WxPayBean.class);
        // Buying right away uses the first plan, the year card, so the saved order holds the
        // cached user id and "年卡会员".
        assertEquals("t1-order 年卡会员", order.getUserid() + " " + order.getItem());
    }

    // VersionUtil's step: 1 below API 23, 2 up to 28, 3 from 29
    @Test
    public void versionStep() {
        int sdk = Build.VERSION.SDK_INT;
        StringBuilder steps = new StringBuilder();
        for (int level : new int[]{22, 23, 28, 29}) {
            // SDK_INT is overwritten by reflection for each level and restored afterwards, so
            // later tests see the real level. The expected steps are 22→1, 23→2, 28→2 and 29→3,
            // giving "1223".
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
            steps.append(VersionUtil.getVersionStep());
        }
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertEquals("1223", steps.toString());
    }

    private static void ask(Activity a, int code, StringBuilder log, String... permissions) {
        KbPermission.with(a).requestCode(code).permission(permissions).callBack(new KbPermissionListener() {
            @Override
            public void onPermit(int requestCode, String... p) {
                log.append("permit").append(requestCode).append(Arrays.toString(p)).append(' ');
            }

            @Override
            public void onCancel(int requestCode, String... p) {
                log.append("cancel").append(requestCode).append(Arrays.toString(p)).append(' ');
            }
        }).send();
    }
}
