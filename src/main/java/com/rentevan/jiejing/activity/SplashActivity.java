/*
 * Sends the user from launch to the login video page when no user id is cached, or to MainActivity
 * otherwise, then closes itself.
 */
package com.rentevan.jiejing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.BaseActivity;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;

/**
 * 启动页：没有登录去登录页，已登录去主页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The cached user id is the only login check made here, and SetActivity's logout empties
        // it.
        if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
            startActivity(new Intent(this, VideoLoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing right after starting the next screen keeps this page out of the back stack.
        finish();
    }
}
