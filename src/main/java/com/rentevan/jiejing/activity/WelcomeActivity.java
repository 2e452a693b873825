/*
 * Gates the app's first launch. It shows a non-cancelable agreement dialog until SharePManager
 * records acceptance. Once accepted, if the three AppOps checks pass it calls
 * TTAdManagerHolder.init and opens SplashActivity; otherwise it requests the matching runtime
 * permissions through KbPermission. A denial shows a warning dialog: its exit choice still
 * proceeds to the splash screen and its retry choice requests again. Declining the agreement only
 * shows a tip dialog that closes itself, leaving the agreement dialog in place.
 */
package com.rentevan.jiejing.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.MyApp;
import com.rentevan.jiejing.base.ScreenTools;
import com.rentevan.jiejing.utils.ad.TTAdManagerHolder;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.dialogutil.WarnDialogUtil;
import com.rentevan.jiejing.utils.permissutil.KbPermission;
import com.rentevan.jiejing.utils.permissutil.KbPermissionListener;
import com.rentevan.jiejing.utils.permissutil.KbPermissionUtils;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

//此为欢迎界面

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * xieyiDialog is the agreement dialog, created once. butongyiDialog is rebuilt on every
     * decline click.
     */
    private Dialog xieyiDialog, butongyiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        activity = this;
        if (ScreenTools.hasNavBar(this)) {
            ScreenTools.hideUIMenu(this);
        }
        // The agreement check comes first, so permissions are never requested before the user has
        // accepted.
        if (!SharePManager.getIS_READ_XIEYI()) {
            showXieYi();
        } else {
            if (isAllow()) {
                toSplash();
            } else {
                initquanxian();
            }
        }
    }

    /**
     * Both listener methods are empty, so the outcome is handled in onRequestPermissionsResult.
     * When needRequestPermission returns false, no request is sent and nothing navigates from
     * here.
     */
    private void initquanxian() {
        if (KbPermissionUtils.needRequestPermission()) {
            KbPermission.with(this)
                    .requestCode(100).
                            permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE).callBack(new KbPermissionListener() {
                @Override
                public void onPermit(int requestCode, String... permissions) {
                }

                @Override
                public void onCancel(int requestCode, String... permissions) {
                }
            }).send();
        }
    }

    //每次申请权限回调：判断是否所有权限已申请
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        KbPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (isAnyDenied(grantResults)) {
            if (AppUtil.isDismiss(activity))
                showJuJue();
        } else {
            toSplash();
        }
    }

    private void showXieYi() {
        // Guards against stacking a second agreement dialog on the same screen.
        if (xieyiDialog != null) return;
        xieyiDialog = new Dialog(activity, R.style.MyDialog_progress);
        View inflate = View.inflate(activity, R.layout.dialog_xieyi_lay, null);
        TextView no_tv = inflate.findViewById(R.id.no_tv);
        TextView yes_tv = inflate.findViewById(R.id.yes_tv);
        TextView yonghu_check_tv = inflate.findViewById(R.id.yonghu_check_tv);

        String mString = "您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
        // Offset 4 is the first 《 in the text above. The first link covers indices 4 to 9, 《用户协议》,
        // and the second covers 11 to 16, 《隐私政策》, so editing this text requires updating the
        // offsets used in callService.
        callService(mString, yonghu_check_tv, 4);

        no_tv.setOnClickListener(this);
        yes_tv.setOnClickListener(this);
        xieyiDialog.setCancelable(false);
        xieyiDialog.setContentView(inflate);
        if (AppUtil.isDismiss(activity))
            xieyiDialog.show();
    }

    /**
     * Only closes itself when tapped, so the user returns to the agreement dialog still on screen.
     */
    private void showButongyi() {
        butongyiDialog = new Dialog(activity, R.style.MyDialog_progress);
        View inflate = View.inflate(activity, R.layout.dialog_tishi_lay, null);
        TextView haode_tv = inflate.findViewById(R.id.haode_tv);

        haode_tv.setOnClickListener(this);
        butongyiDialog.setCancelable(false);
        butongyiDialog.setContentView(inflate);
        if (AppUtil.isDismiss(activity))
            butongyiDialog.show();
    }

    /**
     * onExit shows a toast and continues to the splash screen despite the denial; onInit runs the
     * permission request again.
     */
    private void showJuJue() {
        WarnDialogUtil dialogUtil = new WarnDialogUtil(activity);
        dialogUtil.showWarnqx();
        dialogUtil.setCallListener(new WarnDialogUtil.CallListener() {
            @Override
            public void onExit() {
                ToastHelper.showCenterToast("拒绝必要权限将无法使用软件功能");
                toSplash();
            }

            @Override
            public void onInit() {
                initquanxian();
            }
        });
    }

    /**
     * isAllow feeds this AppUtil.checkOp results, so any value other than PERMISSION_GRANTED (0)
     * counts as not granted. An empty array returns false.
     */
    public boolean isAnyNotGranted(int[] grantResults) {
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    /**
     * Stricter match than isAnyNotGranted: only values equal to PERMISSION_DENIED count.
     */
    public boolean isAnyDenied(int[] grantResults) {
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) return true;
        }
        return false;
    }

    /**
     * Initialization runs before the splash screen opens, and finish removes this screen from the
     * back stack.
     */
    private void toSplash() {
        initCSJ();
        startActivity(new Intent(activity, SplashActivity.class));
        finish();
    }

    private void initCSJ() {
        TTAdManagerHolder.init(MyApp.getContext());
    }

    @Override
    public void onClick(View view) {
        // no_tv shows the decline tip, yes_tv accepts the agreement, and haode_tv closes the tip.
        switch (view.getId()) {
            case R.id.no_tv:
                showButongyi();
                break;
            case R.id.yes_tv:
                // The acceptance flag is saved before branching, so the next launch skips the
                // agreement even if the permission flow goes no further. The dialog is dismissed
                // after navigation has been triggered.
                SharePManager.setIS_READ_XIEYI(true);
                if (isAllow()) {
                    toSplash();
                } else {
                    initquanxian();
                }
                xieyiDialog.dismiss();
                break;
            case R.id.haode_tv:
                butongyiDialog.dismiss();
                break;
        }
    }


    /**
     * @param tvinfo     原字符串
     * @param tv         显示的位置的TextView
     * @param stateIndex 要改变字体颜色的开始位置String
     */
    // 设置超链接，加下划线
    private void callService(String tvinfo, TextView tv, int stateIndex) {
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(tvinfo);
        ClickableSpan mClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NormalH5Activity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.bar_1));
                ds.setUnderlineText(true);
            }
        };

        ClickableSpan mClickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NormalH5Activity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.bar_1));
                ds.setUnderlineText(true);
            }
        };
        mSpannableStringBuilder.setSpan(mClickableSpan, stateIndex, stateIndex + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(mClickableSpan1, stateIndex + 7,
                stateIndex + 7 + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setHighlightColor(Color.TRANSPARENT); // 背景色
        tv.setText(mSpannableStringBuilder);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //检查是否已有必要权限
    private boolean isAllow() {
        // Runtime permissions start at API 23, so older versions are treated as already allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkOp1 = AppUtil.checkOp(activity, AppOpsManager.OPSTR_READ_PHONE_STATE);
            int checkOp2 = AppUtil.checkOp(activity, AppOpsManager.OPSTR_FINE_LOCATION);
            int checkOp3 = AppUtil.checkOp(activity, AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE);
            int[] grants = {checkOp1, checkOp2, checkOp3};
            return !isAnyNotGranted(grants);
        } else {
            return true;
        }
    }
}
