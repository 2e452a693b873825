/*
 * Wraps another RecyclerView adapter and appends one footer row whose text shows loadState. With n
 * wrapped items, positions 0..n-1 go to the wrapped adapter and position n is the footer.
 * shownCount tracks how many wrapped rows the RecyclerView has been told about. Both the observer
 * and setLoadState update it, and setLoadState compares it with the current count to choose
 * between a full refresh and an insert at the end.
 */
package com.rentevan.jiejing.listener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jiejing.R;

/**
 * 包装一个列表适配器，在最后加一行加载状态（正在加载 / 上拉加载更多 / 没有更多数据了）。
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 正在加载
    public static final int LOADING = 1;
    // 加载完成
    public static final int LOADING_COMPLETE = 2;
    // 没有更多数据
    public static final int LOADING_END = 3;
    // 底部行的类型，不与被包装列表的类型重复
    private static final int TYPE_FOOTER = 100001;

    /**
     * The wrapped adapter's view types pass through getItemViewType unchanged, so none of them may
     * equal TYPE_FOOTER.
     */
    private RecyclerView.Adapter adapter;
    private int loadState = LOADING;
    // 上次通知时被包装列表的条数
    private int shownCount;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Taken at construction so the first setLoadState can tell which rows are new.
        this.shownCount = adapter.getItemCount();
        // 被包装列表自己的刷新也转给这里（底部行在它们之后，位置不变）
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resyncs shownCount to the wrapped adapter's real count, so later
                // setLoadState calls compare against it.
                shownCount = LoadMoreWrapper.this.adapter.getItemCount();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Keeping shownCount in step means a later setLoadState finds nothing new and only
                // rebinds the footer, so the same rows are not announced twice.
                shownCount += itemCount;
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                shownCount -= itemCount;
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * 设置加载状态并刷新。page 是刚请求的页码：第 1 页（首次或下拉刷新后）整个列表换过，
     * 之后的页是加在列表末尾的。
     */
    public void setLoadState(int loadState, int page) {
        this.loadState = loadState;
        int count = adapter.getItemCount();
        // Worked case: shownCount is 20, page is 2 and the wrapped count is now 30, so rows 20..29
        // are announced as inserted and the footer, now at position 30, is rebound. On page 1, or
        // when the count dropped below shownCount, every row is rebound instead, since positions
        // may no longer match.
        if (page == 1 || count < shownCount) {
            notifyDataSetChanged();
        } else {
            if (count > shownCount) {
                notifyItemRangeInserted(shownCount, count - shownCount);
            }
            // 底部行
            notifyItemChanged(count);
        }
        shownCount = count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at exactly the wrapped count, one past the wrapped adapter's last
        // position.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new FootViewHolder(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides between footer and wrapped row. A
        // loadState other than the three constants leaves the footer text unchanged.
        if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footHolder.stateTv.setText("正在加载...");
                    break;
                case LOADING_COMPLETE:
                    footHolder.stateTv.setText("上拉加载更多");
                    break;
                case LOADING_END:
                    footHolder.stateTv.setText("没有更多数据了");
                    break;
                default:
                    break;
            }
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always present, so the count is at least 1 even when the wrapped list is
        // empty.
        return adapter.getItemCount() + 1;
    }

    // 网格布局时底部行占满一整行
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a grid needs a span lookup. This replaces any lookup already set on the grid
        // manager and gives every wrapped row a span of 1.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the whole span count, for example all 3 columns of a 3-span
                    // grid.
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    static class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView stateTv;

        FootViewHolder(View itemView) {
            super(itemView);
            stateTv = itemView.findViewById(R.id.load_more_tv);
        }
    }
}
