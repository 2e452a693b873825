/*
 * Settings screen that links to the agreement and privacy pages and can log the user out. One
 * click handler switches on the view id for all four controls. The logout row is hidden when no
 * user id is cached. Logging out empties the same cached user id that SplashActivity checks.
 */
package com.rentevan.jiejing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.BaseActivity;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;

/**
 * 设置页面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        TextView backIv = (TextView) findViewById(R.id.back_iv);
        TextView xieyiTv = (TextView) findViewById(R.id.set_xieyi_tv);
        TextView yinsiTv = (TextView) findViewById(R.id.set_yinsi_tv);
        TextView logoutTv = (TextView) findViewById(R.id.set_logout_tv);
        // 没有登录时不显示退出登录
        if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
            logoutTv.setVisibility(View.GONE);
        }
        backIv.setOnClickListener(this);
        xieyiTv.setOnClickListener(this);
        yinsiTv.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every control registered in onCreate routes here, and ids not matched by a case are
        // ignored.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            //用户协议
            case R.id.set_xieyi_tv:
                toIntent("1");
                break;
            //隐私政策
            case R.id.set_yinsi_tv:
                toIntent("2");
                break;
            //退出登录
            case R.id.set_logout_tv:
                // Logout writes empty strings or 0 to the cached user id, VIP flag, VIP end, VIP
                // type, username, avatar and WeChat info. Once the user id is empty,
                // SplashActivity sends the next launch to VideoLoginActivity.
                SharePManager.setCachedUserid("");
                SharePManager.setCachedVip(0);
                SharePManager.setCACHED_VIP_END("");
                SharePManager.setCACHED_VIP_TYPE(0);
                SharePManager.setCachedUsername("");
                SharePManager.setCachedUserHead("");
                SharePManager.setCACHED_WX_INFO("");
                ToastHelper.showCenterToast("已退出登录");
                finish();
                break;
        }
    }

    /**
     * The type values "1" and "2" are the only ones NormalH5Activity maps to a page and a title.
     */
    private void toIntent(String type) {
        Intent intent = new Intent(this, NormalH5Activity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
