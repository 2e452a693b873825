package com.rentevan.jiejing.view.mybanner;

import android.view.View;

/**
 * 轮播图的一页
 */
public interface BannerEntry {
    //这一页显示的 View
    View getView();
}
