/*
 * Registers every subclass instance with AppManager from onCreate until onDestroy.
 */
package com.rentevan.jiejing.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity 基类：登记到 AppManager
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack drops the activity before its teardown
        // runs.
        AppManager.removeActivity(this);
        super.onDestroy();
    }
}
