/*
 * Wraps Glide loads for a drawable resource, a URL, or a URL cropped to a circle, each straight
 * into the given ImageView.
 */
package com.rentevan.jiejing.utils.imageutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片加载
 */
public class ImageUtil {

    //加载本地资源图片
    public static void loadImg(Context context, int resId, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so it is paused and
        // cleared along with it.
        Glide.with(context).load(resId).into(imageView);
    }

    //加载网络图片
    public static void loadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    //加载圆形网络图片（头像）
    public static void loadRoundImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
