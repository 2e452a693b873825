/*
 * Calls onLoadMore once each time a downward scroll reaches the last item. A flag tracks this and
 * resets whenever the last item leaves view.
 */
package com.rentevan.jiejing.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 向下滑动到最后一项时调用 onLoadMore()；离开底部后再滑到底才会再次调用。
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // 本次到底是否已经调用过
    private boolean loadCalled = false;

    public EndlessRecyclerOnScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The layout manager must be a LinearLayoutManager or a subclass such as
        // GridLayoutManager, or this cast throws.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastItemPosition = manager.findLastVisibleItemPosition();
        int itemCount = manager.getItemCount();
        // For example, with 20 items, a last visible position of 19 and dy 5 trigger a load, and
        // scrolling up until 17 is last re-arms it. dy > 0 ignores upward scrolls.
        if (lastItemPosition < itemCount - 1) {
            loadCalled = false;
        } else if (dy > 0 && !loadCalled) {
            loadCalled = true;
            onLoadMore();
        }
    }

    // 加载更多
    public abstract void onLoadMore();
}
