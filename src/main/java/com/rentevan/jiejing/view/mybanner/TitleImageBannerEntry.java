/*
 * Builds a carousel page once, in the constructor: a FrameLayout holding a centre-cropped image
 * that fills the frame, with a one-line title strip laid over its bottom edge. getView returns
 * that same layout on every call.
 */
package com.rentevan.jiejing.view.mybanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevan.jiejing.utils.imageutil.ImageUtil;

/**
 * 图片加底部标题的轮播页
 */
public class TitleImageBannerEntry implements BannerEntry {
    private View view;

    public TitleImageBannerEntry(Context context, String title, String imageUrl) {
        FrameLayout layout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView titleTv = new TextView(context);
        // Converts 8 dp to pixels with the screen density. At density 2.0 this gives 16 px; the
        // cast truncates, so 1.5 × 8 = 12 px exactly.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleTv.setPadding(padding, padding, padding, padding);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleTv.setTextColor(Color.WHITE);
        // The alpha byte 0x66 (102 of 255, about 40%) makes the black strip translucent, so the
        // image shows through behind the white text.
        titleTv.setBackgroundColor(0x66000000);
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setText(title);
        // The strip is added after the image, so it is drawn above it. WRAP_CONTENT height with
        // Gravity.BOTTOM keeps it to one text row pinned to the bottom edge, and long titles end
        // in an ellipsis.
        layout.addView(titleTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The image is requested only after the ImageView sits in its layout; ImageUtil fills it
        // with the picture from imageUrl.
        ImageUtil.loadImg(context, imageUrl, imageView);
        view = layout;
    }

    @Override
    public View getView() {
        return view;
    }
}
