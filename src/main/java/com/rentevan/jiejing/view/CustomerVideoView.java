/*
 * A VideoView with only the XML inflation constructor and no added behavior.
 */
package com.rentevan.jiejing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 会员弹窗中循环播放的视频
 */
public class CustomerVideoView extends VideoView {

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
