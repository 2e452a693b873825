/*
 * Sends the user's feedback text to the server. The send button trims the input and rejects an
 * empty result with a prompt; otherwise feedBack posts the cached user id, the text, the app
 * version and the channel. The outcome is read only in onStatus, where "1001" shows a success
 * toast and closes the screen.
 */
package com.rentevan.jiejing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈（登录后才能进来）
 */
public class FeedActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backIv;
    private EditText feedEt;
    private Button sendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        AppUtil.setBarTextColor(this, true);
        backIv = findViewById(R.id.back_iv);
        feedEt = findViewById(R.id.feed_et);
        sendBtn = findViewById(R.id.feed_send_btn);
        backIv.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon and the send button both route here and are told apart by view id.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.feed_send_btn:
                // Trimming first means input made only of spaces counts as empty and is not sent.
                String content = feedEt.getText().toString().trim();
                if (ExampleUtil.isEmpty(content)) {
                    ToastHelper.showCenterToast("请输入反馈内容");
                } else {
                    feedBack(content);
                }
                break;
        }
    }

    private void feedBack(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("content", content);
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().feedBack(map), new RxObserverListener<String>() {
            // The body is ignored; success and failure are both decided by the status code in
            // onStatus.
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1001".equals(errorBean.getStatus())) {
                    ToastHelper.showCenterToast("反馈成功");
                    finish();
                } else {
                    // Any status other than "1001" shows the server's message, or a fixed failure
                    // text when that message is null. The screen stays open so the text can be
                    // sent again.
                    ToastHelper.showCenterToast(errorBean.getMessage() == null ? "反馈失败" : errorBean.getMessage());
                }
            }
        }));
    }
}
