/*
 * Plays the video from the "url" extra in a MyJzvdStd player, starting as soon as the screen
 * opens, with the fullscreen button hidden and a back icon that finishes the activity. On destroy
 * it calls the player class's static pause and release methods.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.utils.app.MyJzvdStd;
import com.rentevan.jiejing.utils.commonutil.AppUtil;

//播放原视频界面

public class VideoVActivity extends AppCompatActivity {
    private Activity activity;
    private MyJzvdStd videoplayer;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 允许布局延伸到屏幕边界之外
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_videov);
        activity = this;
        AppUtil.setBarTextColor(this,true);
        videoUrl = getIntent().getStringExtra("url");
        videoplayer = findViewById(R.id.videoplayer);
        RelativeLayout back_iv = findViewById(R.id.back_iv);
        // Hiding the button keeps the player in the SCREEN_NORMAL mode passed to setUp below.
        videoplayer.fullscreenButton.setVisibility(View.GONE);
        videoplayer.setUp(videoUrl, "", Jzvd.SCREEN_NORMAL);
        videoplayer.startVideo();
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoplayer != null) {
            // Both calls are static on MyJzvdStd, so they act at class level rather than through
            // the videoplayer field; the null check only confirms the layout held a player.
            MyJzvdStd.goOnPlayOnPause();
            MyJzvdStd.releaseAllVideos();
        }
    }
}
