/*
 * Robolectric tests of account flows against the shared stub backend. They cover WeChat login
 * through WXEntryActivity, the 我的 tab for a guest, a member and a plain user, favourites, VIP
 * plans and orders, and WeChat pay results read back by VipActivity. Each test seeds its own user
 * id in SharePManager before building MainActivity, then drives views by id. Work posted by clicks
 * is drained through the main looper, and waitFor/waitForStart cover backend answers arriving on
 * other threads. The main controller is kept in a field so tests can pause and resume
 * MainActivity, which runs its onResume refresh.
 */
package com.rentevan.jiejing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import com.rentevan.jiejing.activity.*;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.wxapi.*;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;
import java.util.stream.Collectors;

public class AccountJobsTest extends AppTest {
    private ActivityController<MainActivity> main;

    /**
     * Idling the main looper after the click runs anything the click posted, so the next assertion
     * sees its effect.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(Activity a, int id) {
        // Returns the resource id the shown drawable was built from, so tick and icon states can
        // be compared with R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The first spot row's favourite text in a list. */
    private static TextView heart(Activity a, int list) {
        // findViewById returns the first match in the tree, which is the first spot row's
        // favourite text. It is null until the list has rows, which is why callers wait on it.
        return a.findViewById(list).findViewById(R.id.first_save_tv);
    }

    /** The main screen for this user (null: guest), on tab 我的 unless home. */
    private MainActivity openMain(String user, boolean home) {
        if (user != null) {
            // The user id must be cached before MainActivity is built, because the screen reads it
            // during setup.
            SharePManager.setCachedUserid(user);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        if (!home) {
            click(main.get(), R.id.tab_wode_tv);
        }
        return main.get();
    }

    private static List<String> orders(String user) {
        // Each order becomes pay + guige_name + paid. For example, pay "wx", plan "月卡会员" and paid
        // "0" give "wx月卡会员0". Only rows whose id_user equals the user are kept, in the backend's
        // order.
        return backend.orders().stream().filter(o -> user.equals(o.get("id_user")))
                .map(o -> o.get("pay") + o.get("guige_name") + o.get("paid")).collect(Collectors.toList());
    }

    // Login screen — looping video, tick, WeChat answer → signed backend login → main screen; Back blocked
    @Test
    public void loginThroughWeChat() throws Exception {
        // With no user cached, the splash screen starts the login screen; waitForStart picks up
        // that intent so the login screen is built exactly as requested.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<VideoLoginActivity> c = Robolectric.buildActivity(VideoLoginActivity.class,
                waitForStart(VideoLoginActivity.class)).setup();
        VideoLoginActivity a = c.get();
        VideoView video = a.findViewById(R.id.videoView);
        video.pause();
        // Pausing first and then firing the completion callback shows that completion restarts
        // playback: the state returns to START.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The tick starts selected, so the first click clears it (ic_wx_normal), and login is then
        // refused with a toast.
        click(a, R.id.wx_gouxuan_iv);
        assertEquals(R.mipmap.ic_wx_normal, image(a, R.id.wx_gouxuan_iv));
        click(a, R.id.wx_login_tv);
        assertEquals("请先勾选并同意用户协议", toast());
        click(a, R.id.wx_gouxuan_iv);
        assertEquals(R.mipmap.ic_wx_select, image(a, R.id.wx_gouxuan_iv));
        click(a, R.id.wx_login_tv);
        // Robolectric has no WeChat client, so a ticked login stops at this toast. The WeChat
        // answer is simulated below.
        assertEquals("您的设备未安装微信客户端", toast());
        // onKeyDown returns false for Back and the activity keeps running.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());

        SendAuth.Resp resp = new SendAuth.Resp();
        // A new SendAuth.Resp has errCode 0 (ERR_OK), so onResp goes to getWxInfo with this code.
        // Its two requests reach the stub backend, whose profile openid contains the code.
        resp.code = "t2login";
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(resp);
        // The background requests end with finish on the UI thread, so finishing marks the point
        // where the profile has been cached.
        waitFor(() -> wx.isFinishing());
        assertTrue(SharePManager.getCACHED_WX_INFO().contains("openid_t2login"));
        // Resuming the login screen is what logs in with the cached profile: MainActivity starts,
        // a toast appears, and the backend's user id ("u" followed by digits) and the WeChat
        // nickname are cached.
        c.pause().resume();
        waitForStart(MainActivity.class);
        assertEquals("登录成功", toast());
        assertTrue(SharePManager.getCachedUserid().matches("u\\d+"));
        assertEquals("微信用户_t2login", SharePManager.getCachedUsername());
    }

    // 我的 as a guest — header and customer service lead to login; the share popup's buttons close it
    @Test
    public void mineAsGuest() throws Exception {
        MainActivity m = openMain(null, false);
        // No cached user means the header shows the guest label.
        assertEquals("游客登录", text(m, R.id.tv_account));
        click(m, R.id.top_lay);
        waitForStart(VideoLoginActivity.class);
        click(m, R.id.kefu_my_lay);
        waitForStart(VideoLoginActivity.class);
        // Once for each share button: the popup opens from share_my_lay and each button press
        // dismisses it.
        for (int id : new int[]{R.id.share_friend_tv, R.id.share_ciycle_tv}) {
            click(m, R.id.share_my_lay);
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(p.isShowing());
            p.getContentView().findViewById(id).performClick();
            assertFalse(p.isShowing());
        }
    }

    // Jobs 19, 20: a member's header (name, badge, date) on 我的 and VipActivity; customer service opens
    @Test
    public void mineAsMember() throws Exception {
        // The backend marks this user as a member until 2030-01-01 before the screen loads.
        backend.setMember("t2_member", "2030-01-01", 2);
        // The cached name is shown directly, while the expiry date arrives later from the backend,
        // hence the wait below.
        SharePManager.setCachedUsername("小明");
        MainActivity m = openMain("t2_member", false);
        assertEquals("小明", text(m, R.id.tv_account));
        waitFor(() -> "2030-01-01到期".equals(text(m, R.id.user_vip_date)));
        assertEquals(R.mipmap.ic_vipbiao_select, image(m, R.id.iv_vip_biao));
        click(m, R.id.kefu_my_lay);
        waitForStart(ServiceUserActivity.class);
        click(m, R.id.dingyue_my_lay);
        VipActivity v = follow(VipActivity.class);
        assertEquals("小明", text(v, R.id.tv_nick_name));
        assertEquals("VIP用户", text(v, R.id.tv_vip_info));
        assertEquals("2030-01-01到期", text(v, R.id.vip_todate_tv));
    }

    // A non-member — service warning → VipActivity; feedback; settings rows; logout → guest again, no automatic re-login
    @Test
    public void mineAsUserFeedbackSettingsLogout() throws Exception {
        // WeChat profile JSON is seeded here so that the end of the test can show that logging out
        // does not trigger an automatic login from it.
        SharePManager.setCACHED_WX_INFO("{\"nickname\":\"t2\",\"headimgurl\":\"\",\"openid\":\"o_t2\",\"unionid\":\"n_t2\"}");
        MainActivity m = openMain("t2_plain", false);
        click(m, R.id.kefu_my_lay);
        // For a non-member, customer service opens a dialog whose huiyuan_tv leads to VipActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.huiyuan_tv).performClick();
        waitForStart(VipActivity.class);
        click(m, R.id.fankui_lay);
        FeedActivity f = follow(FeedActivity.class);
        // Sending with an empty field only toasts and posts nothing.
        click(f, R.id.feed_send_btn);
        assertEquals("请输入反馈内容", toast());
        ((EditText) f.findViewById(R.id.feed_et)).setText("t2 反馈");
        click(f, R.id.feed_send_btn);
        // The success toast follows the backend answer; the backend then lists the text among its
        // feedbacks.
        waitFor(() -> "反馈成功".equals(toast()));
        assertTrue(backend.feedbacks().contains("t2 反馈"));
        click(m, R.id.shezhi_my_lay);
        SetActivity s = follow(SetActivity.class);
        assertEquals(s.getString(R.string.update_version), text(s, R.id.set_version_tv));
        click(s, R.id.set_xieyi_tv);
        // The agreement and privacy rows open the same H5 screen, told apart by the type extra "1"
        // or "2".
        assertEquals("1", waitForStart(NormalH5Activity.class).getStringExtra("type"));
        click(s, R.id.set_yinsi_tv);
        assertEquals("2", waitForStart(NormalH5Activity.class).getStringExtra("type"));
        click(s, R.id.set_logout_tv);
        assertTrue(s.isFinishing());
        // MainActivity refreshes its header on resume, which is how the logout becomes visible as
        // the guest label.
        main.pause().resume();
        assertEquals("游客登录", text(m, R.id.tv_account));
        click(m, R.id.top_lay);
        follow(VideoLoginActivity.class);
        // The sleep and idle give any login started from the seeded WeChat profile time to show
        // its ProgressDialog. None appears, and the user id stays empty.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertEquals("", SharePManager.getCachedUserid());
    }

    // Unfavouriting in 我的收藏 makes the home list reload when shown again
    @Test
    public void unfavouriteReloadsHome() throws Exception {
        // Passing true keeps the home tab, whose list holds the favourite heart.
        MainActivity m = openMain("t2_fav", true);
        waitFor(() -> heart(m, R.id.one_cityf_list) != null);
        heart(m, R.id.one_cityf_list).performClick();
        // The heart text flips only after the backend answers, hence the wait.
        waitFor(() -> "♥ 已收藏".equals(heart(m, R.id.one_cityf_list).getText().toString()));
        click(m, R.id.tab_wode_tv);
        click(m, R.id.shoucang_my_lay);
        MyJingDActivity f = follow(MyJingDActivity.class);
        waitFor(() -> heart(f, R.id.shoucang_list) != null);
        heart(f, R.id.shoucang_list).performClick();
        // Removing the only favourite empties MyJingDActivity's list and shows its empty text.
        waitFor(() -> f.findViewById(R.id.shoucang_empty_tv).getVisibility() == View.VISIBLE);
        // Resuming MainActivity and showing the home tab reloads the list, so the first row's
        // heart returns to the unfavourited text.
        main.pause().resume();
        click(m, R.id.tab_shouye_tv);
        waitFor(() -> "♡ 收藏".equals(heart(m, R.id.one_cityf_list).getText().toString()));
    }

    // Plans (first chosen, price, style, tips), pay-method switch, WeChat and Alipay orders; Alipay fails here
    @Test
    public void vipPlansAndPay() throws Exception {
        MainActivity m = openMain("t2_buy", false);
        click(m, R.id.dingyue_my_lay);
        VipActivity v = follow(VipActivity.class);
        assertEquals("普通用户", text(v, R.id.tv_vip_info));
        TextView buy = v.findViewById(R.id.tv_select_buy);
        // The first plan's price appearing on the buy button marks the plans as loaded.
        waitFor(() -> buy.getText().toString().contains("68"));
        GridView grid = v.findViewById(R.id.pay_guige_list);
        ListView tips = v.findViewById(R.id.tixing_list);
        // bg, price and tip are parallel arrays indexed by grid position: 0 is the year plan at
        // 68, 1 the quarter plan at 28, 2 the month plan at 12.
        int[] bg = {R.drawable.vip_year30_solid, R.drawable.vip_jidu30_solid, R.drawable.vip_yue30_solid};
        String[] price = {"68", "28", "12"};
        String[] tip = {"一年", "三个月", "一个月"};
        for (int i = 0; i < 3; i++) {
            // Position 0 is selected on load, so only positions 1 and 2 are clicked.
            if (i > 0) {
                grid.performItemClick(null, i, i);
            }
            assertEquals("立即开通(￥" + price[i] + ")", buy.getText().toString());
            // Comparing constant states checks that the button uses that plan's background
            // drawable, not just any drawable.
            assertEquals(v.getDrawable(bg[i]).getConstantState(), buy.getBackground().getConstantState());
            assertEquals("会员有效期" + tip[i], tips.getAdapter().getItem(0));
        }
        assertEquals(View.VISIBLE, v.findViewById(R.id.pay_method_lay).getVisibility());
        click(v, R.id.tv_select_buy);
        // The month plan, clicked last in the loop, is ordered by WeChat (the default method) and
        // stays unpaid, giving "wx月卡会员0".
        waitFor(() -> orders("t2_buy").equals(List.of("wx月卡会员0")));
        // Choosing Alipay moves the selected icon from WeChat to Alipay.
        click(v, R.id.zfb_lay);
        assertEquals(R.mipmap.ic_pay_select, image(v, R.id.ali_select));
        assertEquals(R.mipmap.ic_pay_normal, image(v, R.id.wechat_select));
        click(v, R.id.tv_select_buy);
        // The Alipay order is still created in the backend, but payment cannot complete here, so a
        // failure toast follows.
        waitFor(() -> orders("t2_buy").size() == 2 && "支付失败".equals(toast()));
        assertEquals("ali月卡会员0", orders("t2_buy").get(1));
    }

    // Logged out, VipActivity shows the guest header and buying leads to login
    @Test
    public void vipLoggedOutBuyGoesToLogin() throws Exception {
        VipActivity v = Robolectric.buildActivity(VipActivity.class).setup().get();
        // No cached user means VipActivity shows the logged-out name, and buying starts the login
        // screen.
        assertEquals("暂未登录", text(v, R.id.tv_nick_name));
        click(v, R.id.tv_select_buy);
        waitForStart(VideoLoginActivity.class);
    }

    // Each WeChat pay result giving VipActivity's toast
    @Test
    public void wechatPayResultsToastOnReturn() throws Exception {
        ActivityController<VipActivity> c = Robolectric.buildActivity(VipActivity.class).setup();
        // codes and toasts are parallel. 0 is ERR_OK and -2 is ERR_USER_CANCEL; -1 falls into
        // WXPayEntryActivity's fail branch.
        int[] codes = {0, -1, -2};
        String[] toasts = {"支付成功", "支付失败", "取消支付"};
        for (int i = 0; i < 3; i++) {
            // VipActivity is paused before the result is stored and resumed after it, because it
            // reads the stored result in onResume.
            c.pause();
            PayResp r = new PayResp();
            r.errCode = codes[i];
            // A PayResp reports the pay command type, so WXPayEntryActivity stores a value for it.
            Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(r);
            c.resume();
            assertEquals(toasts[i], toast());
        }
    }
}
