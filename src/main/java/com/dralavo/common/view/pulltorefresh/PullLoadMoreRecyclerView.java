/*
 * Puts a vertical list inside a SwipeRefreshLayout and turns two gestures into listener calls:
 * pulling down calls onRefresh, and a downward scroll that reaches the adapter's last row calls
 * onLoadMore. One isLoading flag is set by either call and cleared only by
 * setPullLoadMoreCompleted, so neither can start while the other is running. HeaderRecyclerView
 * and HeaderAdapter put header views above the caller's rows, and getAdapter returns the caller's
 * adapter rather than the wrapper.
 */
package com.dralavo.common.view.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView inside a pull-to-refresh frame. Pulling down calls
 * {@link PullLoadMoreListener#onRefresh()}; scrolling to the last row calls
 * {@link PullLoadMoreListener#onLoadMore()} while there is more ({@link #setHasMore(boolean)}).
 * {@link #setPullLoadMoreCompleted()} ends either.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final HeaderRecyclerView mRecyclerView;
    private PullLoadMoreListener mListener;
    /**
     * Cleared by the caller once the last page is in, which stops further onLoadMore calls.
     */
    private boolean hasMore = true;
    private boolean isLoadMore = true;
    private boolean isRefresh = true;
    /**
     * Shared by refresh and load more: a pull during a load is refused, and a scroll to the end
     * during a refresh loads nothing.
     */
    private boolean isLoading = false;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new HeaderRecyclerView(context);
        // Linear by default, because the load-more check returns early for any other kind of
        // manager. GridLayoutManager extends LinearLayoutManager, so setGridLayout keeps it
        // working.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refused pull must still stop the spinner the layout already started.
                if (mListener != null && isRefresh && !isLoading) {
                    isLoading = true;
                    mListener.onRefresh();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // Upward scrolls and zero-distance calls, such as those during layout passes,
                // never load more.
                if (!(lm instanceof LinearLayoutManager) || dy <= 0) return;
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                // Example: with 20 items, a last visible position of 19 meets 19 and fires once,
                // and isLoading blocks the rest of that scroll. The count includes any header
                // rows.
                if (mListener != null && hasMore && isLoadMore && !isLoading
                        && last >= lm.getItemCount() - 1) {
                    isLoading = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public HeaderRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setGridLayout(int spanCount) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        // Returns the adapter passed to setAdapter, not the header wrapper the view holds.
        return mRecyclerView.getUserAdapter();
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Adds the listener instead of replacing it, so the load-more listener stays attached.
        // Each call adds another listener.
        mRecyclerView.addOnScrollListener(listener);
    }

    public void setPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Only shows or hides the spinner; isLoading is left as it is.
     */
    public void setRefreshing(final boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setPullLoadMoreCompleted() {
        // Must follow every onRefresh or onLoadMore, whether it worked or failed; until then
        // neither can fire again.
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /** Whether more pages exist to load. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Whether scrolling to the end loads more. */
    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /** Whether pulling down refreshes. */
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
        // Disabling the layout stops the pull gesture itself, not just the callback.
        mSwipeRefreshLayout.setEnabled(isRefresh);
    }

    /** A RecyclerView that can show header views above the adapter's rows. */
    public static class HeaderRecyclerView extends RecyclerView {

        private final List<View> mHeaders = new ArrayList<View>();
        private Adapter mUserAdapter;

        public HeaderRecyclerView(Context context) {
            super(context);
        }

        public void addHeaderView(View header) {
            mHeaders.add(header);
            // Setting the adapter again rebuilds the wrapper so the new header shows. With no
            // adapter yet, the header waits for setAdapter.
            if (mUserAdapter != null) setAdapter(mUserAdapter);
        }

        public Adapter getUserAdapter() {
            return mUserAdapter;
        }

        @Override
        public void setAdapter(Adapter adapter) {
            mUserAdapter = adapter;
            // With no headers or a null adapter, the adapter is used as given, without a wrapper.
            super.setAdapter(adapter == null || mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter, mHeaders));
        }
    }

    /** Puts the headers before the wrapped adapter's rows (header view types are negative). */
    @SuppressWarnings("unchecked")
    static class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final RecyclerView.Adapter mInner;
        private final List<View> mHeaders;

        HeaderAdapter(RecyclerView.Adapter inner, List<View> headers) {
            mInner = inner;
            mHeaders = headers;
            // Inner changes are passed on shifted by the header count. Example: an insert at 0
            // with 2 headers becomes an insert at 2.
            mInner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Header i gets type Integer.MIN_VALUE + i: header 0 is MIN_VALUE, header 1 is
            // MIN_VALUE + 1.
            if (position < mHeaders.size()) return Integer.MIN_VALUE + position;
            return mInner.getItemViewType(position - mHeaders.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types below MIN_VALUE plus the header count are headers. Subtracting MIN_VALUE gives
            // back the index, so MIN_VALUE + 1 maps to 1.
            if (viewType < Integer.MIN_VALUE + mHeaders.size()) {
                return new RecyclerView.ViewHolder(mHeaders.get(viewType - Integer.MIN_VALUE)) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders are not bound. Row positions are shifted back by the header count
            // before they reach the inner adapter.
            if (position >= mHeaders.size()) mInner.onBindViewHolder(holder, position - mHeaders.size());
        }

        @Override
        public int getItemCount() {
            return mHeaders.size() + mInner.getItemCount();
        }
    }
}
