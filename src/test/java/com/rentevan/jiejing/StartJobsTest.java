/*
 * Runs the app's start-up and web-page screens under Robolectric and checks the dialogs,
 * permission requests, page links and screen changes a user would see. Permission state is faked
 * in two places: ops() sets the app-op modes and answer() replays the system's reply to the latest
 * permission request. Dialogs are always reached through ShadowDialog's latest dialog, so each
 * click goes to whatever dialog was shown last. Membership and the logged-in user come from
 * SharePManager's cached values together with the inherited backend, and each test sets these
 * before launching the screen that reads them.
 */
package com.rentevan.jiejing;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentevan.jiejing.activity.*;
import com.rentevan.jiejing.utils.app.MyJzvdStd;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Comparator;

public class StartJobsTest extends AppTest {
    /**
     * Index 0 is the user agreement and index 1 the privacy policy; opens() and every link loop
     * depend on this order.
     */
    private static final String[] TITLES = {"用户协议", "隐私政策"};

    // Agreement, 不同意 notice, consent, permissions, splash → login; a second start goes on with no dialog
    @Test
    public void firstStart() throws Exception {
        // The three app-ops match the three permissions requested below; they start ignored so
        // that the first launch has to ask.
        ops(AppOpsManager.MODE_IGNORED);
        WelcomeActivity w = launch(WelcomeActivity.class, null);
        Dialog agree = dialog();
        // Declining the agreement opens a second notice dialog on top; closing that notice must
        // leave the agreement dialog still showing.
        click(R.id.no_tv);
        Dialog notice = dialog();
        click(R.id.haode_tv);
        assertFalse(notice.isShowing());
        assertTrue(agree.isShowing());
        agree.findViewById(R.id.yes_tv).performClick();
        assertTrue(SharePManager.getIS_READ_XIEYI());
        assertFalse(agree.isShowing());
        // answer(w, 0) grants everything, and the assertion also fixes the order in which the
        // three permissions are requested.
        assertEquals(Arrays.asList(READ_PHONE_STATE, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE),
                Arrays.asList(answer(w, 0).requestedPermissions));
        follow(SplashActivity.class);
        waitForStart(VideoLoginActivity.class);
        // Allowed app-ops together with a cached user id make the second start skip both the
        // permission request and the login.
        ops(AppOpsManager.MODE_ALLOWED); // granted by the system
        SharePManager.setCachedUserid("t1-start");
        launch(WelcomeActivity.class, null);
        // The latest dialog is still the notice from the first run, which shows that the second
        // start opened no new dialog.
        assertSame(notice, dialog());
        follow(SplashActivity.class);
        waitForStart(MainActivity.class);
    }

    // Refused → warning; 重新申请 asks again; 退出 → toast and on to the splash
    @Test
    public void permissionRefused() throws Exception {
        ops(AppOpsManager.MODE_IGNORED);
        SharePManager.setIS_READ_XIEYI(true);
        WelcomeActivity w = launch(WelcomeActivity.class, null);
        // Denying the request brings up the warning dialog whose buttons are clicked below.
        PermissionsRequest first = answer(w, -1);
        click(R.id.again_tv);
        // Retrying must produce a new PermissionsRequest object, so comparing identity proves a
        // second request was made.
        assertNotSame(first, answer(w, -1));
        click(R.id.exit_tv);
        assertEquals("拒绝必要权限将无法使用软件功能", toast());
        waitForStart(SplashActivity.class);
    }

    // The agreement links of the welcome dialog, login screen and VIP page open their pages
    @Test
    public void agreementPages() throws Exception {
        launch(WelcomeActivity.class, null);
        TextView tv = dialog().findViewById(R.id.yonghu_check_tv);
        Spanned s = (Spanned) tv.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // getSpans gives no guaranteed order, so the spans are sorted by their start offset to
        // line them up with TITLES.
        Arrays.sort(spans, Comparator.comparingInt(s::getSpanStart));
        for (int i = 0; i < 2; i++) {
            // Each clickable span must cover exactly one title wrapped in 《》.
            assertEquals("《" + TITLES[i] + "》", s.subSequence(s.getSpanStart(spans[i]), s.getSpanEnd(spans[i])).toString());
            spans[i].onClick(tv);
            opens(i);
        }
        click(R.id.yes_tv);
        follow(SplashActivity.class);
        // Agreeing leads through the splash screen to the login screen, whose two links are
        // checked next; cancelling the login goes on to the main screen.
        Activity a = follow(VideoLoginActivity.class);
        pages(a, R.id.wx_yonghuxieyi_tv, R.id.wx_yinsizhengce_tv);
        a.findViewById(R.id.wx_cancle_tv).performClick();
        a = follow(MainActivity.class);
        // A user id is cached before the subscription entry is tapped, so the tap leads to
        // VipActivity instead of the login screen.
        SharePManager.setCachedUserid("t1-pages");
        a.findViewById(R.id.dingyue_my_lay).performClick();
        a = follow(VipActivity.class);
        pages(a, R.id.tv_yonghuxieyi, R.id.tv_yinsizhengce);
    }

    // A non-member gets the membership dialog 5 s after the page loaded; button → VipActivity, close → finish;
    // no http content in https pages
    @Test
    public void encyclopediaNonMember() throws Exception {
        BaiKeH5Activity b = baike();
        assertEquals("长城", ((TextView) b.findViewById(R.id.h5_nametv)).getText().toString());
        // The load is reported at this point, and the membership dialog is timed from here, so it
        // must not be showing yet.
        ShadowWebView web = loaded(b);
        assertTrue(web.getLastLoadedUrl().endsWith("/长城"));
        WebView view = (WebView) ((FrameLayout) b.findViewById(R.id.frame_h5_lay)).getChildAt(0);
        // The page's web view must refuse http content inside https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        assertNull(dialog());
        waitFor(() -> dialog() != null);
        click(R.id.click_tovip);
        waitForStart(VipActivity.class);
        click(R.id.close_dialog_iv);
        assertTrue(b.isFinishing());
    }

    // A member (id cached as the login does) gets no dialog; a download asks for storage, downloads
    // the page's link, opens the installer
    @Test
    public void encyclopediaMemberDownload() throws Exception {
        SharePManager.setCachedUserid("t1-baike");
        backend.setMember("t1-baike", "2099-12-31", 2);
        BaiKeH5Activity b = baike();
        waitFor(() -> SharePManager.getCachedVip() == 1);
        // The download listener is given a link on the backend; the file that is opened afterwards
        // is expected under the zupdate.apk name.
        loaded(b).getDownloadListener().onDownloadStart(backend.url() + "/jingdian_ty/html/app.html", "", "", "", 0);
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),
                Arrays.asList(answer(b, 0).requestedPermissions));
        Intent[] iv = new Intent[1];
        // The lambda stores each started intent in iv[0] and keeps waiting past any that are not
        // ACTION_VIEW, so iv[0] ends up holding the installer intent.
        waitFor(() -> (iv[0] = nextStarted()) != null && Intent.ACTION_VIEW.equals(iv[0].getAction()));
        assertEquals("下载完成", toast());
        // The installer gets a content URI from the app's file provider, not a plain file path.
        assertTrue(iv[0].getData().toString().matches("content://com.rentevan.jiejing.myfileprovider/.*zupdate.apk"));
        // Sleeping just past the 5 s dialog delay and then draining the main looper runs any
        // pending dialog post, so a null dialog here means the member really got none.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog());
    }

    // The video page plays the given url; back finishes
    @Test
    public void videoPage() {
        String url = backend.url() + "/v.mp4";
        VideoVActivity v = launch(VideoVActivity.class, new Intent().putExtra("url", url));
        MyJzvdStd player = v.findViewById(R.id.videoplayer);
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        v.findViewById(R.id.back_iv).performClick();
        assertTrue(v.isFinishing());
    }

    private static BaiKeH5Activity baike() {
        // The desc extra becomes the page title, and the url extra points at a path on the
        // backend.
        return launch(BaiKeH5Activity.class, new Intent().putExtra("desc", "长城")
                .putExtra("url", backend.url() + "/missing.apk"));
    }

    /** The page's web view, after it reported the page loaded. */
    private static ShadowWebView loaded(Activity a) {
        WebView web = (WebView) ((FrameLayout) a.findViewById(R.id.frame_h5_lay)).getChildAt(0);
        // Reporting progress 100 stands in for the page finishing its load, which is the event the
        // membership-dialog timer waits for.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return shadowOf(web);
    }

    private static void pages(Activity a, int... links) throws Exception {
        for (int i = 0; i < 2; i++) {
            // links[0] must be the agreement link and links[1] the privacy link, to match TITLES
            // in opens().
            a.findViewById(links[i]).performClick();
            opens(i);
        }
    }

    /** The agreement page opened shows TITLES[i]. */
    private static void opens(int i) throws Exception {
        Activity p = follow(NormalH5Activity.class);
        assertEquals(TITLES[i], ((TextView) p.findViewById(R.id.normal_title_tv)).getText().toString());
    }

    private static void ops(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        for (String op : new String[]{AppOpsManager.OPSTR_READ_PHONE_STATE, AppOpsManager.OPSTR_FINE_LOCATION,
                AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE}) {
            // The same mode is set for all three ops under this app's uid and package, so they are
            // either all ignored or all allowed.
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(op, Process.myUid(), app.getPackageName(), mode);
        }
    }

    /** Answers the last permission request as the system does: all granted (0) or all denied (-1). */
    private static PermissionsRequest answer(Activity a, int result) {
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Every permission in the request gets the same result, so a partly granted reply cannot
        // be produced here.
        int[] grants = new int[r.requestedPermissions.length];
        Arrays.fill(grants, result);
        if (result == 0) {
            // On a grant the permissions are also granted on the application, so later permission
            // checks agree with the reply that is sent.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        // Result code -1 is Activity.RESULT_OK; the names and grant results go back in the extras
        // the system uses for a permission reply. The request is returned so that callers can
        // compare identity.
        shadowOf(a).receiveResult(a.getPackageManager().buildRequestPermissionsIntent(r.requestedPermissions), -1,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        return r;
    }

    private static Dialog dialog() {
        // This returns whichever dialog was shown last, which can be null or already dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view of the dialog on screen. */
    private static void click(int id) {
        // Asserting that the dialog is showing first keeps a click from landing on a dialog that
        // was already dismissed.
        assertTrue(dialog().isShowing());
        dialog().findViewById(id).performClick();
    }
}
