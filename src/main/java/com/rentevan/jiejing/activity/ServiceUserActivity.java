/*
 * Shows a static customer-service layout whose only behavior is a back control that closes the
 * page.
 */
package com.rentevan.jiejing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.base.BaseActivity;

/**
 * 联系客服
 */
public class ServiceUserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_user);
        // The back control is a TextView in this layout, and clicking it just finishes the
        // activity.
        TextView backIv = (TextView) findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
