/*
 * Each page's view comes from its BannerEntry through an inner PagerAdapter that setEntries
 * rebuilds. A page-change listener moves the indicator on selection, and clicks on a page reach
 * the OnPageClickListener with the entry and its position.
 */
package com.rentevan.jiejing.view.mybanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每页一个 BannerEntry，翻页时更新圆点指示器，点击回调 OnPageClickListener
 */
public class BannerView extends ViewPager {
    private List<? extends BannerEntry> entries = new ArrayList<>();
    private PointIndicatorView indicatorView;
    private OnPageClickListener onPageClickListener;

    public interface OnPageClickListener {
        void onPageClick(BannerEntry item, int position);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.setCurrentPage(position);
                }
            }
        });
    }

    public void setIndicatorView(PointIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        // Syncs the dot at once, so the indicator may be attached before or after entries are set.
        indicatorView.setCurrentPage(getCurrentItem());
    }

    public void setEntries(List<? extends BannerEntry> entries) {
        // The list is kept by reference, so changing it later without calling setEntries again
        // leaves the adapter's count stale.
        this.entries = entries;
        setAdapter(new BannerAdapter());
        if (indicatorView != null) {
            indicatorView.setCurrentPage(getCurrentItem());
        }
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final BannerEntry entry = entries.get(position);
            View view = entry.getView();
            // The listener captures this entry and position, so a click reports the page it was
            // made for.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(entry, position);
                    }
                }
            });
            // addView throws if the view already has a parent, so getView must hand back a
            // detached view each time the page is created.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
