/*
 * Shows a full-screen, non-cancelable dialog anchored at the bottom that loops a bundled video.
 * One button asks the host to go to VIP, and a close button reports onFinish and closes the
 * dialog. setCallListener must run before either button is tapped, since the listener is used
 * without a null check. The host drives playback through resumePlay and stopPlay. stopPlay
 * releases and clears the video view, after which resumePlay does nothing until showWarn runs
 * again.
 */
package com.rentevan.jiejing.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.view.CustomerVideoView;

/**
 * vip dialog
 */
public class VipDialogUtil {
    private Activity activity;
    private Dialog dialog;
    private CallListener callListener;
    private CustomerVideoView videoView;

    public interface CallListener {
        void toVip();

        void onFinish();
    }

    public VipDialogUtil(Activity activity) {
        this.activity = activity;
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showWarn() {
        // The final local lets the close handler dismiss this exact dialog, while the field lets
        // dismiss() reach the latest one.
        final Dialog dialog = this.dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_vip_lay, null);
        ImageView close_iv = view.findViewById(R.id.close_dialog_iv);
        ImageView click_tovip = view.findViewById(R.id.click_tovip);
        videoView = view.findViewById(R.id.vip_videoview);
        //视频源
        String uriVideo = "android.resource://com.rentevan.jiejing/" + R.raw.vedio_login;
        videoView.setVideoURI(Uri.parse(uriVideo));
        videoView.requestFocus();
        //开始播放
        try {
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //播放完毕后重新播放
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion makes the video loop for as long as the dialog shows
                // it.
                videoView.start();
            }
        });

        //跳转vip
        click_tovip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open here; closing it is left to the host, e.g. through
                // dismiss().
                callListener.toVip();
            }
        });
        //关闭
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callListener.onFinish();
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // 20 px of side padding on the decor view keeps the content off the screen edges while the
        // window is full width.
        dialogWindow.getDecorView().setPadding(20, 0, 20, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //设置宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);//显示在底部
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //返回播放视频
    public void resumePlay() {
        if (videoView != null) {
            videoView.start();
        }
    }

    //停止播放视频
    public void stopPlay() {
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            // Clearing the field turns later resumePlay and stopPlay calls into no-ops.
            videoView = null;
        }
    }
}
