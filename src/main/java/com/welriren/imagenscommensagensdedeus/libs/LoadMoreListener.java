package com.welriren.imagenscommensagensdedeus.libs;

import android.support.v7.widget.RecyclerView;

/**
 * Asks for more posts when the feed list is scrolled to its end.
 */
public class LoadMoreListener extends RecyclerView.OnScrollListener {

    private RecyclerView.Adapter adapter;
    private FeedRefreshListener refreshListener;

    public LoadMoreListener(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setRefreshListener(FeedRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The number of posts the adapter holds, which is where the next page starts.
     */
    public int getSkip() {
        // Assumes the adapter holds only posts. With 40 posts loaded, the next page skips 40.
        return adapter.getItemCount();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This fires on every downward scroll event at the end, so onRefresh can be called again
        // before the previous page arrives.
        if (dy > 0 && !recyclerView.canScrollVertically(1) && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public interface FeedRefreshListener {
        void onRefresh();
    }
}
