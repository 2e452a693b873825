/*
 * Draws one filled circle per page, centred horizontally, with the radius and gap fixed in dp and
 * converted to pixels once in the constructor. setTotalPage requests a new layout because the
 * width depends on the count, while setCurrentPage only redraws.
 */
package com.rentevan.jiejing.view.mybanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图圆点指示器：当前页的点为白色，其余半透明
 */
public class PointIndicatorView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalPage;
    private int currentPage;
    private float radius;
    private float spacing;

    public PointIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    private float getContentWidth() {
        // Math.max keeps zero pages at width 0 rather than a negative gap; e.g. density 2 gives
        // radius 6 and spacing 16, so 3 pages need 3*12 + 2*16 = 68 pixels.
        return totalPage * radius * 2 + Math.max(0, totalPage - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getContentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row: for a width of 100 and content of 68, the first centre is 16 + 6 = 22,
        // then 50 and 78.
        float cx = (getWidth() - getContentWidth()) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < totalPage; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(cx + i * (radius * 2 + spacing), cy, radius, paint);
        }
    }
}
