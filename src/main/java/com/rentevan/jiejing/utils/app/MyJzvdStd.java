/*
 * Subclasses JzvdStd with only its two constructors, so it behaves like the base player. The
 * AttributeSet constructor allows it to be declared in XML layouts.
 */
package com.rentevan.jiejing.utils.app;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 视频播放器（饺子播放器 JzvdStd）
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
